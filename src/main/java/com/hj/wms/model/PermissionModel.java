/*
 * Holds one named permission flag together with a list of per-form menu permission entries, and
 * answers permission lookups by scanning that list. Both lookups return the IsPermission of the
 * first matching entry, and return false when nothing matches, including when the list is empty.
 */
package com.hj.wms.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用户权限类
 */
public class PermissionModel implements Serializable {
	
	/** 权限项名 */
	public String PermissionName="";
	/** 是否有权限 */
	public boolean IsPermission = false;
	/** 所有菜单及其权限 */
	public List<MenuModel> listMenuModel;
	
	public PermissionModel(){
		listMenuModel =new ArrayList<MenuModel>();
	}
	
	public PermissionModel(String permissionName){
		listMenuModel =new ArrayList<MenuModel>();
		this.PermissionName = permissionName;
	}
	
	
	/**
	 * Matches on FormId only, so when several entries share a form but differ in PermissionId, the
	 * one that comes first in the list decides the answer; a null formId matches nothing.
	 */
	public boolean GetMenuModelPermission(String formId)
    {
        for (int i = 0; i <= listMenuModel.size() - 1; i++)
        {
            if (listMenuModel.get(i).FormId.equals(formId))
            {
                return listMenuModel.get(i).IsPermission;
            }
        }
        return false;
    }
	
	/**
	 * An entry counts only when both FormId and PermissionId are equal under case-sensitive
	 * equals.
	 */
	public boolean GetMenuModelPermission(String formId, String permissionId)
    {
        for (int i = 0; i <= listMenuModel.size() - 1; i++)
        {
        	if (listMenuModel.get(i).FormId.equals(formId) && listMenuModel.get(i).PermissionId.equals(permissionId))
            {
                return listMenuModel.get(i).IsPermission;
            }
        }
        return false;
    }
	
	public List<MenuModel> getListMenuModel() {
		// Sorts the stored list itself in place on each call, using MenuModel's natural ordering,
		// which can change which duplicate entry the lookups above find first.
		Collections.sort(listMenuModel);
		return listMenuModel;
	}

	public String getPermissionName() {
		return PermissionName;
	}

	public boolean isPermission() {
		return IsPermission;
	}

	/**
	 * Replaces the list reference; the lookups and the getter above need it to be non-null.
	 */
	public void setListMenuModel(List<MenuModel> listMenuModel) {
		this.listMenuModel = listMenuModel;
	}

	public void setPermission(boolean isPermission) {
		this.IsPermission = isPermission;
	}

	public void setPermissionName(String permissionName) {
		this.PermissionName = permissionName;
	}
}
