/*
 * Serializable role record: an int id starting at 0 plus number and name strings starting empty,
 * with plain getters and void setters; OrgInfo holds a list of these, and they serialise along
 * with it.
 */
package com.hj.wms.model;

import java.io.Serializable;

public class OrgRolesInfo  implements Serializable {

        public int FRoleId = 0;
        public String FRoleIdNumber = "";
        public String FRoleIdName = "";

        public int getFRoleId() {
            return FRoleId;
        }

        public void setFRoleId(int fRoleId) {
            FRoleId = fRoleId;
        }

        public String getFRoleIdNumber() {
            return FRoleIdNumber;
        }

        public void setFRoleIdNumber(String fRoleIdNumber) {
            FRoleIdNumber = fRoleIdNumber;
        }

        public String getFRoleIdName() {
            return FRoleIdName;
        }

        public void setFRoleIdName(String fRoleIdName) {
            FRoleIdName = fRoleIdName;
        }
    }
