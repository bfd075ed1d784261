/*
 * Plain Lombok @Data holder for one project record; all fields start null.
 */
package com.ss.modle;

import lombok.Data;

@Data
public class TProject {

    private String id;

    private String projectName;

    private Integer projectType;

    private String commodityId;

    private String projectUserId;

    private String projectUserName;

}
