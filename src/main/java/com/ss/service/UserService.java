/*
 * Declares the two creation operations for users and projects, each returning an Integer result.
 */
package com.ss.service;

import com.ss.modle.TProject;

public interface UserService {

//    这里是新加人员和新入任务的的逻辑
    Integer addUser(String userName, String password, Integer leaderId, Integer roleId, String sellerNick);

    Integer addProject(TProject tProject);
}
