/*
 * Plain data holder for one account-log entry together with its project, staff and order details,
 * with accessors, equals, hashCode and toString generated by Lombok.
 */
package com.ss.modle;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class TAlipay {
    private Integer id;

    private String transDt;

    private String accountLogId;

    private String alipayOrderNo;

    private String merchantOrderNo;

    /**
     * Money amounts use BigDecimal, so exact decimal values are kept without binary floating-point
     * rounding.
     */
    private BigDecimal transAmount;

    private BigDecimal balance;

    private String type;

    private String otherAccount;

    private String transMemo;

    private String direction;

    private String billSource;

    private String bizNos;

    private String bizOrigNo;

    private String bizDesc;

    private String merchantOutRefundNo;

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

    private String tid;

    private String buyerNick;

    private String sellerMemo;

    /**
     * Kept as a String, unlike payTime, so this class applies no date parsing or format to it.
     */
    private String created;

    private Date payTime;

    private String numIid;

    private String title;

    private String picPath;

    private BigDecimal price;

    private BigDecimal totalFee;

    private BigDecimal payment;

    /**
     * Stored alongside statusStr, and nothing in this class keeps the two consistent.
     */
    private Integer status;

    private String statusStr;

    private String sellerNick;

}
