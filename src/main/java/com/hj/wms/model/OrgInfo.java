/*
 * Serializable holder for one organisation's id, number and name plus its roles as OrgRolesInfo
 * objects. The scalar setters return this for chaining, e.g. new
 * OrgInfo().setFOrgID(1).setFOrgNumber(...).
 */
package com.hj.wms.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * 组织基本信息
 */
public class OrgInfo implements Serializable {

        public int FOrgID = 0;
        public String FOrgNumber = "";
        public String FOrgName = "";
        public List<OrgRolesInfo> listOrgRolesInfo = new ArrayList<OrgRolesInfo>();
        public int getFOrgID() {
            return FOrgID;
        }

      public OrgInfo setFOrgID(int fOrgID) {
            FOrgID = fOrgID;
          return  this;
        }

        public String getFOrgNumber() {
            return FOrgNumber;
        }

      public OrgInfo setFOrgNumber(String fOrgNumber) {
            FOrgNumber = fOrgNumber;
          return  this;
        }

        public String getFOrgName() {
            return FOrgName;
        }

      public OrgInfo setFOrgName(String fOrgName) {
            FOrgName = fOrgName;
          return  this;
        }

        /**
         * Returns the stored list itself, so adding to the result changes this object.
         */
        public List<OrgRolesInfo> getListOrgRolesInfo() {
            return listOrgRolesInfo;

        }

        /**
         * Replaces the reference without copying; passing null makes the getter return null.
         */
        public void setListOrgRolesInfo(List<OrgRolesInfo> listOrgRolesInfo) {
            this.listOrgRolesInfo = listOrgRolesInfo;
        }
    }
