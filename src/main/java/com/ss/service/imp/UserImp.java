/*
 * Creates users and projects through the injected user and project mappers, each guarded by a
 * lookup that skips the insert when a matching record already exists. Both methods return 0 for a
 * duplicate and otherwise pass on the mapper's insert result.
 */
package com.ss.service.imp;

import com.ss.mapper.TProjectMapper;
import com.ss.mapper.TUserMapper;
import com.ss.modle.TProject;
import com.ss.modle.TUser;
import com.ss.service.UserService;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserImp implements UserService {
    @Autowired
    TUserMapper tUserMapper;
    @Autowired
    TProjectMapper tProjectMapper;
    @Override
    public Integer addUser(String userName, String password, Integer leaderId, Integer roleId, String sellerNick) {
        // The lookup is keyed on both name and role, so the same name under another role is still
        // added.
        Integer uid =  tUserMapper.checkUser(userName,roleId);
        if(uid==null)
        {
            TUser tUser = new TUser();
            tUser.setUserName(userName);
            // The password is stored as its 32-character MD5 hex digest in upper case, so any
            // later comparison must hash the same way.
            tUser.setUserPwd(DigestUtils.md5Hex(password).toUpperCase());
            tUser.setRoleId(roleId);
            tUser.setFatherUserId(leaderId);
            tUser.setSellerNick(sellerNick);
            // Every new user starts with status 0.
            tUser.setStatus(0);
            return tUserMapper.addUser(tUser);
        }
        else
        {
            return 0;
        }
    }

    @Override
    public Integer addProject(TProject tProject) {

            // Inserts only when no project with this commodity id is found; Integer.valueOf(0)
            // keeps both ternary branches Integer.
            return  tProjectMapper.selectCommodityId(tProject.getCommodityId())==null?tProjectMapper.addProject(tProject):Integer.valueOf(0);

    }
}
