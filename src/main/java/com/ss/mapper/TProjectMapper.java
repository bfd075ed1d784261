/*
 * Declares the MyBatis mapper for project rows: a paged list with its selectCount total, an
 * insert, lookups by user or commodity id, and single-field updates keyed by id. addProject
 * exposes the TProject to SQL only under the entitys prefix. The add and modify methods return
 * MyBatis's count of affected rows.
 */
package com.ss.mapper;

import com.ss.modle.TProject;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface TProjectMapper {
	
	// 分页查询项目列表
	List<TProject> selectProjectPage(@Param("skipPageNo")Integer skipPageNo, @Param("pageSize")Integer pageSize);
	// 查询项目总记录数
	Integer selectCount();
	
	// 新增项目
	Integer addProject(@Param("entitys") TProject entitys);

	// 查询商品Id
	String selectCommodityId(@Param("commodityId") String commodityId);

	// 根据userId查询项目列表
	List<TProject> selectProjectByUserId(@Param("projectUserId")Integer projectUserId);
	// 查询项目列表
	List<TProject> selectProject();

	// 根据项目ID修改项目负责人
	Integer modifyProjectUserIdById(@Param("projectUserId")Integer projectUserId,@Param("id")Integer id);

	// 根据ID修改项目名称
	Integer modifyProjectNameById(@Param("projectName")String projectName,@Param("id")Integer id);

	// 根据ID修改商品Id
	Integer modifyCommodityIdById(@Param("commodityId")String commodityId, @Param("id")Integer id);

	
	
}
