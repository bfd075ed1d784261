/*
 * Holds one order record as a mutable bean; Lombok's @Data generates getters, setters, equals,
 * hashCode and toString from these fields, and every field starts null.
 */
package com.ss.modle;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class TOrder {

    private String id;

    private String tid;

    private String buyerNick;

    /**
     * Times are plain strings here, unlike endTime, so any parsing is left to callers.
     */
    private String created;

    private String payTime;

    private String numIid;

    private String title;

    private String picPath;

    /**
     * Generated equals compares BigDecimal values with BigDecimal.equals, so 1.0 and 1.00 make
     * orders unequal.
     */
    private BigDecimal price;

    private BigDecimal totalFee;

    private BigDecimal payment;

    /**
     * Nothing here keeps status and statusStr in step.
     */
    private Integer status;

    private String statusStr;

    private String statusBeiz;

    private String sellerNick;

    private String sellerMemo;

    private Integer projectId;

    private String projectName;

    private Integer customerUserId;

    private String customerUserName;

    private String customerUserCode;

    private Integer techUserId;

    private String techUserName;

    private String techUserCode;

    private Integer customerSerUserId;

    private String customerSerUserName;

    private Integer techHeadUserId;

    private String techHeadUserName;

    private Integer techManagerUserId;

    private String techManagerUserName;

    private Date endTime;

    private String refundStatus;

    private BigDecimal receivedPayment;

    private BigDecimal refundPayment;

}
