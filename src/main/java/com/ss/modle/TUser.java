/*
 * One t_user row with role, parent user and status; fatherUserName carries the parent's name in
 * listings.
 */
package com.ss.modle;

import lombok.Data;

@Data
public class TUser {

    private Integer id;

    private String userName;

    private String userPwd;

    private Integer roleId;

    private Integer fatherUserId;

    private String sellerNick;

    private Integer status;

    private String fatherUserName;

}
