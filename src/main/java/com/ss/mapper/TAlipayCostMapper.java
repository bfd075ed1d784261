/*
 * MyBatis mapper for cost records: one insert, a lookup by day and project, and a paged list with
 * its count. Each @Param name is what the mapping statements bind.
 */
package com.ss.mapper;

import com.ss.modle.TAlipayCost;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface TAlipayCostMapper {
    /**
     * The entity is bound as entitys, so the statement reads its fields as entitys.property.
     */
    Integer addCost(@Param("entitys")TAlipayCost entitys);
    TAlipayCost selectByDayAndProjectId(@Param("costDay")String costDay,@Param("projectId")Integer projectId);
    List<TAlipayCost> selectCostPage(@Param("skipPageNo")Integer skipPageNo,
                                     @Param("pageSize")Integer pageSize,
                                     @Param("selectType")Integer selectType,
                                     @Param("startTime")String startTime,
                                     @Param("endTime")String endTime,
                                     @Param("costMonth")String costMonth);

    /**
     * Takes the page query's filters without the paging values, plus a sumType that the page query
     * lacks.
     */
    Integer selectCostCount(@Param("selectType")Integer selectType,@Param("sumType")Integer sumType,
                            @Param("startTime")String startTime,
                            @Param("endTime")String endTime,
                            @Param("costMonth")String costMonth);
}
