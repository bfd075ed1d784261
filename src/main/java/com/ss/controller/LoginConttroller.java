/*
 * Serves the login, registration and sign-out pages and checks credentials against user rows
 * looked up by name. A submitted password is MD5-hashed to upper-case hex and compared with the
 * stored value. When several accounts share a name, the client is told to choose a role, can fetch
 * the available role ids from loginMethodSelectRole, and then resubmits with one. A successful
 * login stores the user name, id, device type and role in the HTTP session.
 */
package com.ss.controller;

import com.alibaba.fastjson.JSONObject;
import com.ss.mapper.TUserMapper;
import com.ss.modle.LoginUser;
import com.ss.modle.Result;
import com.ss.modle.TUser;
import com.ss.service.UserService;

import eu.bitwalker.useragentutils.DeviceType;
import eu.bitwalker.useragentutils.OperatingSystem;
import eu.bitwalker.useragentutils.UserAgent;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class LoginConttroller {

  @Autowired
  UserService userService;
  @Autowired
  TUserMapper tUserMapper;


  @GetMapping("/login")
  public String loginHtml() {
    return "layui/login";
  }

  @GetMapping("/")
  public String index() {
    return "redirect:/ptUser/htConfigMain";
  }

  @GetMapping("/reg")
  public String regHtml() {
    return "layui/reg";
  }


  @GetMapping("/SignOut")
  public String signOut(HttpServletRequest request) {
    HttpSession session = request.getSession();
    // Only userName is removed; userId, role and deviceType stay in the session.
    session.removeAttribute("userName");
    return "redirect:login";
  }

  @PostMapping("/loginUser")
  @ResponseBody
  public Result loginMethod(LoginUser loginUser, HttpServletRequest request) {
    HttpSession session = request.getSession();
    // Stored passwords must be in this same form, the upper-case hex MD5 digest, which is what the
    // admin password change writes.
    String passwod = DigestUtils.md5Hex(loginUser.getPassword()).toUpperCase();
    String userName = loginUser.getUsername();
    List<TUser> tUserList = tUserMapper.selectUser(userName);
    TUser tUser = new TUser();
    if (tUserList.size() == 0) {
      return Result.failed("用户名或密码错误！");
    }
    if (tUserList.size() == 1) {
      tUser = tUserList.get(0);
    } else if (tUserList.size() >= 1 & ObjectUtils.isEmpty(loginUser.getRoleId())) {
      // several accounts share this name: the client has to pick a role first
      request.setAttribute("allUser", tUserList);
      return Result.selectRole("选择用户角色！");
    } else if (tUserList.size() >= 1 & !ObjectUtils.isEmpty(loginUser.getRoleId())) {
      // If several accounts carry the requested role, the last one wins. If none does, tUser stays
      // a blank TUser and the name check below rejects the login.
      for (TUser tUser1 : tUserList) {
        if (tUser1.getRoleId() == loginUser.getRoleId()) {
          tUser = tUser1;
        }
      }
    }

    if (userName.equals(tUser.getUserName()) && passwod.equals(tUser.getUserPwd())) {
      session.setAttribute("userName", loginUser.getUsername());
      session.setAttribute("userId", tUser.getId());

      String header = request.getHeader("User-Agent");
      UserAgent userAgent = UserAgent.parseUserAgentString(header);
      OperatingSystem operatingSystem = userAgent.getOperatingSystem();
      DeviceType deviceType = operatingSystem.getDeviceType();
      session.setAttribute("deviceType", deviceType);
      // Role 1 is stored as the string "admin", and every other role as its numeric id.
      if (tUser.getRoleId() == 1) {
        session.setAttribute("role", "admin");
      } else {
        session.setAttribute("role", tUser.getRoleId());
      }
      return Result.success("登录成功");
    } else {
      return Result.failed("用户名或密码错误");
    }

  }

  @PostMapping("/loginMethodSelectRole")
  @ResponseBody
  public String loginMethodSelectRole(HttpServletRequest request) {
    JSONObject jsonObject = new JSONObject();
    String userName = request.getParameter("username");
    DigestUtils.md5Hex(request.getParameter("password")).toUpperCase();
    List<TUser> tUserList = tUserMapper.selectUser(userName);
    List<TUser> tUserList1 = new ArrayList<>();
    // Each returned entry is a fresh TUser carrying only the role id, sent in the table shape with
    // code 0 and the total count.
    for (TUser tUser : tUserList) {
      TUser tUser1 = new TUser();
      tUser1.setRoleId(tUser.getRoleId());
      tUserList1.add(tUser1);
    }

    jsonObject.put("data", tUserList1);
    jsonObject.put("count", tUserList.size());
    jsonObject.put("code", 0);
    return jsonObject.toJSONString();
  }

}
