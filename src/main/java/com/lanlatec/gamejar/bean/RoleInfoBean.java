/*
 * The game's role, handed to the plug-in by submitGameRoleData.
 */
package com.lanlatec.gamejar.bean;

import java.io.Serializable;

/**
 * 角色信息实体类
 */
public final class RoleInfoBean implements Serializable {
	public String roleId;// 角色id
	public String roleName;// 角色名
	public String roleLevel;// 角色等级
	public String serverId;// 区服id
}
