/*
 * Login form fields; Lombok generates accessors, equals and toString.
 */
package com.ss.modle;

import lombok.Data;

@Data
public class LoginUser {

    private String username;

    private String password;

    private Integer roleId;

}
