/*
 * Holds cost amounts for a costDay and project as BigDecimal fields; Lombok @Data generates the
 * getters, setters, equals, hashCode and toString.
 */
package com.ss.modle;

import java.math.BigDecimal;

import lombok.Data;

/**
 * The generated equals compares every field, and BigDecimal equality counts scale, so amounts of
 * 1.0 and 1.00 make two records unequal.
 */
@Data
public class TAlipayCost {
    private String id;

    private String costDay;

    private BigDecimal ztcCost;

    private BigDecimal jsxhCost;

    private BigDecimal xmptCost;

    private BigDecimal xmrygzCost;

    private BigDecimal xmrysbCost;

    private BigDecimal xmqtCost;

    private BigDecimal xmzrfcCost;

    private BigDecimal sr;

    private BigDecimal zc;

    private BigDecimal tk;

    private BigDecimal lr;

    private Integer projectId;

    private String projectName;


}
