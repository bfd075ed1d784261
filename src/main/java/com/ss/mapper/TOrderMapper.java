/*
 * Declares the MyBatis mapper for order queries; each abstract method is bound by name to a
 * statement defined outside this Java code, and MyBatis supplies the implementation at runtime.
 * The statistics methods come in families keyed by customerUserId, techUserId, customerSerUserId,
 * techHeadUserId, techManagerUserId, a projectList, a sellerNick, or no key at all. Each family
 * has an Integer count and a BigDecimal amount for orders, and the same pair for refunds. The
 * select-count methods take the same filter strings as their page methods plus statusT, so a
 * caller can get a total and one page under one filter set.
 */
package com.ss.mapper;

import com.ss.modle.TOrder;
import com.ss.modle.TProject;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface TOrderMapper {

	// 计算订单量
	Integer selectJdSlByCustomerUserId(@Param("customerUserId")Integer customerUserId);
	// 计算订单金额
	BigDecimal selectJdJeByCustomerUserId(@Param("customerUserId")Integer customerUserId);
	// 计算退款订单量
	Integer selectJdTSlByCustomerUserId(@Param("customerUserId")Integer customerUserId);
	// 计算退款订单金额
	BigDecimal selectJdTJeByCustomerUserId(@Param("customerUserId")Integer customerUserId);
	
	// 计算技术部下订单量
	Integer selectJdSlByTechUserId(@Param("techUserId")Integer techUserId);
	// 计算技术部下订单金额
	BigDecimal selectJdJeByTechUserId(@Param("techUserId")Integer techUserId);
	// 计算技术部下退款订单量
	Integer selectJdTSlByTechUserId(@Param("techUserId")Integer techUserId);
	// 计算技术部下退款订单金额
	BigDecimal selectJdTJeByTechUserId(@Param("techUserId")Integer techUserId);
	
	// 计算客服下订单量
	Integer selectJdSlByCustomerSerUserId(@Param("customerSerUserId")Integer customerSerUserId);
	// 计算客服下订单金额
	BigDecimal selectJdJeByCustomerSerUserId(@Param("customerSerUserId")Integer customerSerUserId);
	// 计算客服下退款订单量
	Integer selectJdTSlByCustomerSerUserId(@Param("customerSerUserId")Integer customerSerUserId);
	// 计算客服下退款订单金额
	BigDecimal selectJdTJeByCustomerSerUserId(@Param("customerSerUserId")Integer customerSerUserId);
	
	// 计算技术部下订单量
	Integer selectJdSlByTechHeadUserId(@Param("techHeadUserId")Integer techHeadUserId);
	// 计算技术部下订单金额
	BigDecimal selectJdJeByTechHeadUserId(@Param("techHeadUserId")Integer techHeadUserId);
	// 计算技术部下退款订单量
	Integer selectJdTSlByTechHeadUserId(@Param("techHeadUserId")Integer techHeadUserId);
	// 计算技术部下退款订单金额
	BigDecimal selectJdTJeByTechHeadUserId(@Param("techHeadUserId")Integer techHeadUserId);
	
	// 计算技术部下订单量
	Integer selectJdSlByTechManagerUserId(@Param("techManagerUserId")Integer techManagerUserId);
	// 计算技术部下订单金额
	BigDecimal selectJdJeByTechManagerUserId(@Param("techManagerUserId")Integer techManagerUserId);
	// 计算技术部下退款订单量
	Integer selectJdTSlByTechManagerUserId(@Param("techManagerUserId")Integer techManagerUserId);
	// 计算技术部下退款订单金额
	BigDecimal selectJdTJeByTechManagerUserId(@Param("techManagerUserId")Integer techManagerUserId);
	
	// 计算项目下订单量
	Integer selectJdSlByProjectId(@Param("projectList")List<TProject> projectList);
	// 计算项目下订单金额
	BigDecimal selectJdJeByProjectId(@Param("projectList")List<TProject> projectList);
	// 计算项目下退款订单量
	Integer selectJdTSlByProjectId(@Param("projectList")List<TProject> projectList);
	// 计算项目下退款订单金额
	BigDecimal selectJdTJeByProjectId(@Param("projectList")List<TProject> projectList);
	
	// 计算销售下订单量
	Integer selectJdSlBySellerNick(@Param("sellerNick")String sellerNick);
	// 计算销售下订单金额
	BigDecimal selectJdJeBySellerNick(@Param("sellerNick")String sellerNick);
	// 计算销售下退款订单量
	Integer selectJdTSlBySellerNick(@Param("sellerNick")String sellerNick);
	// 计算销售下退款订单金额
	BigDecimal selectJdTJeBySellerNick(@Param("sellerNick")String sellerNick);
	
	// 计算订单量
	Integer selectJdSl();
	// 计算订单金额
	BigDecimal selectJdJe();
	// 计算退款订单量
	Integer selectJdTSl();
	// 计算退款订单金额
	BigDecimal selectJdTJe();
	
	// 根据技术userId返回总记录数
	Integer selectCountByTechUserId(@Param("techUserId")Integer techUserId,@Param("commodityId")String commodityId,@Param("userNick")String userNick,@Param("orderId")String orderId,@Param("status")String status,@Param("startTime")String startTime,@Param("endTime")String endTime,@Param("statusT")String statusT);
	// 根据角色和userId返回总金额
	BigDecimal selectSumZjeByUserId(@Param("sellerNick")String sellerNick,@Param("projectList")List<TProject> projectList,@Param("roleType")Integer roleType,@Param("userId")Integer userId,@Param("commodityId")String commodityId,@Param("userNick")String userNick,@Param("orderId")String orderId,@Param("status")String status,@Param("startTime")String startTime,@Param("endTime")String endTime,@Param("statusT")String statusT,@Param("statusW")String statusW);
	// 根据技术userId分页查询列表
	List<TOrder> selectOrderPageByTechUserId(@Param("skipPageNo")Integer skipPageNo, @Param("pageSize")Integer pageSize,@Param("techUserId")Integer techUserId,@Param("commodityId")String commodityId,@Param("userNick")String userNick,@Param("orderId")String orderId,@Param("status")String status,@Param("startTime")String startTime,@Param("endTime")String endTime);
	
	// 根据客服userId返回总记录数
	Integer selectCountByCustomerSerUserId(@Param("customerSerUserId")Integer customerSerUserId,@Param("commodityId")String commodityId,@Param("userNick")String userNick,@Param("orderId")String orderId,@Param("status")String status,@Param("customerUserName")String customerUserName,@Param("startTime")String startTime,@Param("endTime")String endTime,@Param("statusT")String statusT);
	// 根据客服userId分页查询列表
	List<TOrder> selectOrderPageByCustomerSerUserId(@Param("skipPageNo")Integer skipPageNo, @Param("pageSize")Integer pageSize,@Param("customerSerUserId")Integer customerSerUserId,@Param("commodityId")String commodityId,@Param("userNick")String userNick,@Param("orderId")String orderId,@Param("status")String status, @Param("customerUserName")String customerUserName,@Param("startTime")String startTime,@Param("endTime")String endTime);

	// 根据customerUserId返回总记录数
	Integer selectCountByCustomerUserId(@Param("customerUserId")Integer customerUserId,@Param("commodityId")String commodityId,@Param("userNick")String userNick,@Param("orderId")String orderId,@Param("status")String status,@Param("startTime")String startTime,@Param("endTime")String endTime,@Param("statusT")String statusT);
	// 根据customerUserId返回总金额
	BigDecimal selectSumZjeByCustomerUserId(@Param("customerUserId")Integer customerUserId,@Param("commodityId")String commodityId,@Param("userNick")String userNick,@Param("orderId")String orderId,@Param("status")String status,@Param("startTime")String startTime,@Param("endTime")String endTime);
	// 根据customerUserId分页查询列表
	List<TOrder> selectOrderPageByCustomerUserId(@Param("skipPageNo")Integer skipPageNo, @Param("pageSize")Integer pageSize,@Param("customerUserId")Integer customerUserId,@Param("commodityId")String commodityId,@Param("userNick")String userNick,@Param("orderId")String orderId,@Param("status")String status,@Param("startTime")String startTime,@Param("endTime")String endTime);

	// 根据技术组长userId返回总记录数
	Integer selectCountByTechHeadUserId(@Param("techHeadUserId")Integer techHeadUserId,@Param("commodityId")String commodityId,@Param("userNick")String userNick,@Param("orderId")String orderId,@Param("status")String status,@Param("techUserName")String techUserName,@Param("startTime")String startTime,@Param("endTime")String endTime,@Param("statusT")String statusT);
	// 根据技术组长userId分页查询列表
	List<TOrder> selectOrderPageByTechHeadUserId(@Param("skipPageNo")Integer skipPageNo, @Param("pageSize")Integer pageSize,@Param("techHeadUserId")Integer techHeadUserId,@Param("commodityId")String commodityId,@Param("userNick")String userNick,@Param("orderId")String orderId,@Param("status")String status,@Param("techUserName")String techUserName,@Param("startTime")String startTime,@Param("endTime")String endTime);

	// 根据技术经理userId返回总记录数
	Integer selectCountByTechManagerUserId(@Param("techManagerUserId")Integer techManagerUserId,@Param("commodityId")String commodityId,@Param("userNick")String userNick,@Param("orderId")String orderId,@Param("status")String status,@Param("techUserName")String techUserName,@Param("techHeadUserId")String techHeadUserId,@Param("startTime")String startTime,@Param("endTime")String endTime,@Param("statusT")String statusT);
	// 根据技术经理userId分页查询列表
	List<TOrder> selectOrderPageByTechManagerUserId(@Param("skipPageNo")Integer skipPageNo, @Param("pageSize")Integer pageSize,@Param("techManagerUserId")Integer techManagerUserId,@Param("commodityId")String commodityId,@Param("userNick")String userNick,@Param("orderId")String orderId,@Param("status")String status,@Param("techUserName")String techUserName,@Param("techHeadUserId")String techHeadUserId,@Param("startTime")String startTime,@Param("endTime")String endTime);

	// 根据项目列表返回总记录数
	Integer selectCountByProjectId(@Param("projectList")List<TProject> projectList,@Param("commodityId")String commodityId,@Param("userNick")String userNick,@Param("orderId")String orderId,@Param("status")String status,@Param("startTime")String startTime,@Param("endTime")String endTime,@Param("statusT")String statusT);
	// 根据项目列表分页查询列表
	List<TOrder> selectOrderPageByProjectId(@Param("skipPageNo")Integer skipPageNo, @Param("pageSize")Integer pageSize,@Param("projectList")List<TProject> projectList,@Param("commodityId")String commodityId,@Param("userNick")String userNick,@Param("orderId")String orderId,@Param("status")String status,@Param("startTime")String startTime,@Param("endTime")String endTime);

	// 根据销售sellerNick返回总记录数
	Integer selectCountBySellerNick(@Param("sellerNick")String sellerNick,@Param("commodityId")String commodityId,@Param("userNick")String userNick,@Param("orderId")String orderId,@Param("status")String status,@Param("startTime")String startTime,@Param("endTime")String endTime,@Param("statusT")String statusT);
	// 根据销售sellerNick分页查询列表
	List<TOrder> selectOrderPageBySellerNick(@Param("skipPageNo")Integer skipPageNo, @Param("pageSize")Integer pageSize,@Param("sellerNick")String sellerNick,@Param("commodityId")String commodityId,@Param("userNick")String userNick,@Param("orderId")String orderId,@Param("status")String status,@Param("startTime")String startTime,@Param("endTime")String endTime);

	// 返回总记录数
	Integer selectCount(@Param("commodityId")String commodityId,@Param("userNick")String userNick,@Param("orderId")String orderId,@Param("status")String status,@Param("startTime")String startTime,@Param("endTime")String endTime,@Param("statusT")String statusT,@Param("statusW")String statusW);
	// 返回总金额
	BigDecimal selectSumZje(@Param("commodityId")String commodityId,@Param("userNick")String userNick,@Param("orderId")String orderId,@Param("status")String status,@Param("startTime")String startTime,@Param("endTime")String endTime,@Param("statusT")String statusT,@Param("statusW")String statusW);
	// 返回退款总金额
	BigDecimal selectSumZjeT(@Param("commodityId")String commodityId,@Param("userNick")String userNick,@Param("orderId")String orderId,@Param("status")String status,@Param("startTime")String startTime,@Param("endTime")String endTime,@Param("statusT")String statusT,@Param("statusW")String statusW);
	
	// 返回未付款总记录数
	Integer selectCountWfk(@Param("sellerNick")String sellerNick,@Param("projectList")List<TProject> projectList,@Param("roleType")Integer roleType,@Param("userId")Integer userId,@Param("commodityId")String commodityId,@Param("userNick")String userNick,@Param("orderId")String orderId,@Param("status")String status,@Param("startTime")String startTime,@Param("endTime")String endTime,@Param("statusT")String statusT);
	// 分页查询列表
	List<TOrder> selectOrderPage(@Param("skipPageNo")Integer skipPageNo, @Param("pageSize")Integer pageSize,@Param("commodityId")String commodityId,@Param("userNick")String userNick,@Param("orderId")String orderId,@Param("status")String status,@Param("startTime")String startTime,@Param("endTime")String endTime);

	// 异常订单表 分页查询
	List<TOrder> selectOrderPageYc(@Param("skipPageNo")Integer skipPageNo, @Param("pageSize")Integer pageSize,@Param("tid")String tid,@Param("projectId")String projectId,@Param("createdTime")String createdTime,@Param("username")String username);

	// 异常订单表 返回总记录数
	Integer selectCountYc(@Param("tid")String tid,@Param("projectId")String projectId,@Param("createdTime")String createdTime,@Param("username")String username);

	// 异常订单表 修改字段
	Integer updateYcOrder(@Param("tOrder")TOrder tOrder);
	
}
