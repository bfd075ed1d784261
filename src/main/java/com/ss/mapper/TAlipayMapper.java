/*
 * MyBatis mapper for TAlipay rows. Most queries come in pairs: a page query taking skipPageNo and
 * pageSize first, and a count query taking the same filters without them. This lets a caller fill
 * a table page and its total from one filter set. The pairs differ in what narrows the rows: a
 * tech user id, a user id plus tech user name, a user id plus tech head id, a project list, a
 * seller nick, or nothing extra. Besides these, it sums an amount into a BigDecimal, fetches one
 * row by account log id and updates a row from an entity.
 */
package com.ss.mapper;

import com.ss.modle.TAlipay;
import com.ss.modle.TProject;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface TAlipayMapper {
    /**
     * Returns a BigDecimal total rather than rows. It accepts the seller nick, project list, role
     * type and user id together, so which of them narrows the sum is decided by the mapping
     * statement.
     */
    BigDecimal selectSumZjeByUserId(@Param("sellerNick")String sellerNick,
                               @Param("projectList")List<TProject> projectList,
                               @Param("roleType")Integer roleType,
                               @Param("userId") Integer userId,
                               @Param("alipayOrderNo")String alipayOrderNo,
                               @Param("tid")String tid,
                               @Param("startTime")String startTime,
                               @Param("endTime")String endTime,
                                    @Param("projectId")String projectId);

    /**
     * Pairs with selectCountByTechUserId; pass identical filter arguments to both calls or the
     * total will not match the page.
     */
    List<TAlipay> selectTAlipayPageByTechUserId(@Param("skipPageNo")Integer skipPageNo,
                                          @Param("pageSize")Integer pageSize,
                                          @Param("techUserId")Integer techUserId,
                                          @Param("alipayOrderNo")String alipayOrderNo,
                                          @Param("tid")String tid,
                                          @Param("startTime")String startTime,
                                          @Param("endTime")String endTime,
                                          @Param("projectId")String projectId);

    /**
     * Same filters as selectTAlipayPageByTechUserId, in the same order, without the paging values.
     */
    Integer selectCountByTechUserId(@Param("techUserId") Integer techUserId,
                          @Param("alipayOrderNo")String alipayOrderNo,
                          @Param("tid")String tid,
                          @Param("startTime")String startTime,
                          @Param("endTime")String endTime,
                          @Param("projectId")String projectId);




    /**
     * Adds a techUserName filter to the user-id scope; its count partner takes the same extra
     * filter in the same position.
     */
    List<TAlipay> selectTAlipayPageByTechHeadUserId(@Param("skipPageNo")Integer skipPageNo,
                                           @Param("pageSize")Integer pageSize,
                                           @Param("userId")Integer userId,
                                           @Param("alipayOrderNo")String alipayOrderNo,
                                           @Param("tid")String tid,
                                            @Param("techUserName")String techUserName,
                                           @Param("startTime")String startTime,
                                           @Param("endTime")String endTime,
                                           @Param("projectId")String projectId);

    /**
     * Count partner of selectTAlipayPageByTechHeadUserId, with techUserName between tid and the
     * time range.
     */
    Integer selectCountByTechHeadUserId(@Param("userId")Integer userId,
                          @Param("alipayOrderNo")String alipayOrderNo,
                          @Param("tid")String tid,
                            @Param("techUserName")String techUserName,
                          @Param("startTime")String startTime,
                          @Param("endTime")String endTime,
                          @Param("projectId")String projectId);

    /**
     * techHeadUserId is a String here, not an Integer like userId, so it reaches the statement as
     * text.
     */
    List<TAlipay> selectTAlipayPageByTechManagerUserId(@Param("skipPageNo")Integer skipPageNo,
                                                    @Param("pageSize")Integer pageSize,
                                                    @Param("userId")Integer userId,
                                                    @Param("alipayOrderNo")String alipayOrderNo,
                                                    @Param("tid")String tid,
                                                    @Param("techUserName")String techUserName,
                                                    @Param("techHeadUserId")String techHeadUserId,
                                                    @Param("startTime")String startTime,
                                                    @Param("endTime")String endTime,
                                                    @Param("projectId")String projectId);

    /**
     * Count partner of selectTAlipayPageByTechManagerUserId; keep techUserName before
     * techHeadUserId when calling it.
     */
    Integer selectCountByTechManagerUserId(@Param("userId")Integer userId,
                                        @Param("alipayOrderNo")String alipayOrderNo,
                                        @Param("tid")String tid,
                                        @Param("techUserName")String techUserName,
                                        @Param("techHeadUserId")String techHeadUserId,
                                        @Param("startTime")String startTime,
                                        @Param("endTime")String endTime,
                                        @Param("projectId")String projectId);



    /**
     * Unlike the other page queries, projectId sits before startTime and endTime here. All of
     * these are Strings, so passing them in another method's order compiles but filters by the
     * wrong values.
     */
    List<TAlipay> selectTAlipayPageByProjectId(@Param("skipPageNo")Integer skipPageNo,
                                           @Param("pageSize")Integer pageSize,
                                           @Param("projectList")List<TProject> projectList,
                                           @Param("alipayOrderNo")String alipayOrderNo,
                                           @Param("tid")String tid,
                                           @Param("techUserName")String techUserName,
                                           @Param("techHeadUserId")String techHeadUserId,
                                           @Param("projectId")String projectId,
                                           @Param("startTime")String startTime,
                                           @Param("endTime")String endTime);

    /**
     * Uses the same argument order as selectTAlipayPageByProjectId, with projectId ahead of the
     * time range.
     */
    Integer selectCountByProjectId(@Param("projectList")List<TProject> projectList,
                          @Param("alipayOrderNo")String alipayOrderNo,
                          @Param("tid")String tid,
                          @Param("techUserName")String techUserName,
                          @Param("techHeadUserId")String techHeadUserId,
                          @Param("projectId")String projectId,
                          @Param("startTime")String startTime,
                          @Param("endTime")String endTime);

    /**
     * sellerNick follows tid here, between the order filters and the time range.
     */
    List<TAlipay> selectTAlipayPageBySellerNick(@Param("skipPageNo")Integer skipPageNo,
                                           @Param("pageSize")Integer pageSize,
                                           @Param("alipayOrderNo")String alipayOrderNo,
                                           @Param("tid")String tid,
                                           @Param("sellerNick")String sellerNick,
                                           @Param("startTime")String startTime,
                                           @Param("endTime")String endTime,
                                           @Param("projectId")String projectId);

    /**
     * Count partner of selectTAlipayPageBySellerNick, with the same order of String filters.
     */
    Integer selectCountBySellerNick(@Param("alipayOrderNo")String alipayOrderNo,
                          @Param("tid")String tid,
                          @Param("sellerNick")String sellerNick,
                          @Param("startTime")String startTime,
                          @Param("endTime")String endTime,
                          @Param("projectId")String projectId);


    /**
     * The unscoped pair: only order number, tid, time range and project filter, with no user,
     * project list or seller restriction.
     */
    List<TAlipay> selectTAlipayPage(@Param("skipPageNo")Integer skipPageNo,
                                      @Param("pageSize")Integer pageSize,
                                      @Param("alipayOrderNo")String alipayOrderNo,
                                      @Param("tid")String tid,
                                      @Param("startTime")String startTime,
                                      @Param("endTime")String endTime,
                                    @Param("projectId")String projectId);

    /**
     * Count partner of selectTAlipayPage, taking the same five filters in the same order.
     */
    Integer selectCount(@Param("alipayOrderNo")String alipayOrderNo,
                        @Param("tid")String tid,
                        @Param("startTime")String startTime,
                        @Param("endTime")String endTime,
                        @Param("projectId")String projectId);


    /**
     * The Yc pair replaces the time range with a single transDt string and adds username;
     * alipayOrderNo is not a filter here.
     */
    List<TAlipay> selectTAlipayPageYc(@Param("skipPageNo")Integer skipPageNo,
                                    @Param("pageSize")Integer pageSize,
                                    @Param("tid")String tid,
                                        @Param("projectId")String projectId,
                                        @Param("transDt")String transDt,
                                        @Param("username")String username);

    Integer selectCountYc(@Param("tid")String tid,
                          @Param("projectId")String projectId,
                          @Param("transDt")String transDt,
                          @Param("username")String username);

    /**
     * Returns one TAlipay. MyBatis gives null when nothing matches and throws when more than one
     * row does.
     */
    TAlipay selectAlipayByAccountLogId(@Param("accountLogId")String accountLogId);

    /**
     * The entity is bound as tAlipay, so the statement reads its fields as tAlipay.property; the
     * result is the affected row count.
     */
    Integer updateYcOrder(@Param("tAlipay")TAlipay tAlipay);
}
