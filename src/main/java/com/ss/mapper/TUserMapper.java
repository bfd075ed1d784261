/*
 * Declares the MyBatis mapper for user rows: lookups by name, id, role or fatherId, a paged list
 * whose selectCount takes the same userName filter, and inserts and updates that return
 * affected-row counts. selectUser returns a List, so a caller must handle zero or several matches
 * for one name. maxLeaderCode and maxCode return a code value as a String, and maxCode scopes it
 * by roleId and fatherUserId. addUser and editeUser read the TUser only through the entitys
 * prefix.
 */
package com.ss.mapper;

import com.ss.modle.TUser;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface TUserMapper {

	// 通过username查询user
	List<TUser> selectUser(@Param("userName")String userName);

	// 通过username、roleId查询user
	Integer checkUser(@Param("userName")String userName, @Param("roleId")Integer roleId);

	// 通过id查询user
	TUser selectUserById(@Param("id")Integer id);

	// 查询关系code字段最大值
	String maxLeaderCode();

	// 查询关系code字段的同级最大值
	String maxCode(@Param("roleId")Integer roleId,@Param("fatherUserId")Integer fatherUserId);

	// 通过父级Id查询用户
	List<TUser> selectUserByFatherId(@Param("fatherId")Integer fatherId);

	// 根据角色查询用户
	List<TUser> selectUserByRoleType(@Param("roleId")Integer roleId);

	// 查询所有员工
	List<TUser> selectAllUser();

	// 添加用户
	Integer addUser(@Param("entitys") TUser entitys);

	// 分页查询用户列表
	List<TUser> selectUserPage(@Param("skipPageNo")Integer skipPageNo, @Param("pageSize")Integer pageSize,@Param("userName")String userName);
	// 查询用户总记录数
	Integer selectCount(@Param("userName")String userName);

	// 编辑用户
	Integer editeUser(@Param("entitys") TUser entitys);

	// 根据ID修改user状态
	Integer updataUserStatus(@Param("id")Integer id, @Param("status")Integer status);

	// 根据ID修改user信息
	Integer updataUserInfo(@Param("id")Integer id, @Param("roleId")Integer roleId, @Param("fatherUserId")Integer fatherUserId, @Param("sellerNick")String sellerNick);

	// 根据ID修改user密码
	Integer updataUserPwd(@Param("id")Integer id, @Param("pwd")String pwd);

}
