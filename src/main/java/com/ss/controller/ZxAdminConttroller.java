/*
 * Serves the admin screens for users and projects under /adminUser, and every handler is tagged
 * @Access with the admin authority. GET handlers without @ResponseBody return layui view names,
 * sometimes after putting user lists or echoed request parameters into request attributes for the
 * page. The other handlers read raw request parameters and convert them with Integer.valueOf. They
 * then call TUserMapper, TProjectMapper or UserService and answer "ok" when the returned count is
 * above zero and "error" otherwise. The two list-data handlers instead build a fastjson object
 * holding data, count and code 0. No state is kept between requests beyond the three injected
 * beans.
 */
package com.ss.controller;

import com.alibaba.fastjson.JSONObject;
import com.ss.config.Access;
import com.ss.mapper.TProjectMapper;
import com.ss.mapper.TUserMapper;
import com.ss.modle.TProject;
import com.ss.modle.TUser;
import com.ss.service.UserService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/adminUser")
public class ZxAdminConttroller {
    @Autowired
    TUserMapper tUserMapper;
    @Autowired
    TProjectMapper tProjectMapper;
    @Autowired
    UserService userService;

    @GetMapping("/welcome")
    @Access(authorities = {"admin"})
    @ResponseBody
    public String welcome(){
        return "hello world";
    }

    @PostMapping("/modUserPassword")
    @Access(authorities = {"admin"})
    @ResponseBody
    public Object modUserPassword(HttpServletRequest request){
        String password = request.getParameter("password");
        String userId = request.getParameter("userId");
        // The password is stored as the upper-case hex of its MD5 digest, 32 characters, so any
        // later comparison against this column must apply the same MD5 and upper-casing to match.
        password = DigestUtils.md5Hex(password).toUpperCase();
        // Integer.valueOf throws NumberFormatException for a missing or non-numeric userId, so
        // such a request fails before the update instead of returning "error".
        Integer num = tUserMapper.updataUserPwd(Integer.valueOf(userId),password);
        // A count of zero, for example when no user has that id, yields "error".
        if(num > 0){
            return "ok";
        }else {
            return "error";
        }

    }

    @GetMapping("/roleModPasswordform")
    @Access(authorities = {"admin"})
    public String roleModPasswordform(HttpServletRequest request){
        String userId = request.getParameter("userId");
        // Loads every user into allUser for the form; userId is echoed back unparsed, so it is
        // null when the parameter is absent.
        request.setAttribute("allUser",tUserMapper.selectAllUser());
        request.setAttribute("leaderIndex",3);
        request.setAttribute("userId",userId);
        return "layui/roleModPasswordform";
    }

    @GetMapping("/roleModform")
    @Access(authorities = {"admin"})
    public String roleModform(HttpServletRequest request){
        String userId = request.getParameter("userId");
        // Same attributes as roleModPasswordform; only the returned view differs.
        request.setAttribute("allUser",tUserMapper.selectAllUser());
        request.setAttribute("leaderIndex",3);
        request.setAttribute("userId",userId);
        return "layui/roleModform";
    }

    @GetMapping("/roleform")
    @Access(authorities = {"admin"})
    public String roleform(HttpServletRequest request){
        // Same as the two mod forms minus the userId attribute.
        request.setAttribute("allUser",tUserMapper.selectAllUser());
        request.setAttribute("leaderIndex",3);
        return "layui/roleform";
    }
    @GetMapping("/projectManager")
    @Access(authorities = {"admin"})
    public String projectManager(){ return "layui/project";}

    @GetMapping("/projectForm")
    @Access(authorities = {"admin"})
    public String projectForm(HttpServletRequest request){
        // Fills projectUser with the users of role type 7, the same list that projectModForm
        // shows.
        request.setAttribute("projectUser",tUserMapper.selectUserByRoleType(7));
        return "layui/projectForm";
    }
    @GetMapping("/projectModForm")
    @Access(authorities = {"admin"})
    public String projectModForm(HttpServletRequest request){
        request.setAttribute("projectId",request.getParameter("projectId"));
        request.setAttribute("projectUser",tUserMapper.selectUserByRoleType(7));
        return "layui/projectModForm";
    }
    @GetMapping("/projectModNameForm")
    @Access(authorities = {"admin"})
    public String projectModNameForm(HttpServletRequest request){
        // Both values are echoed straight from the query string into the view, unconverted and
        // unchecked.
        request.setAttribute("projectId",request.getParameter("projectId"));
        request.setAttribute("projectName",request.getParameter("projectName"));
        return "layui/projectModNameForm";
    }
    @GetMapping("/projectModIDForm")
    @Access(authorities = {"admin"})
    public String projectModIDForm(HttpServletRequest request){
        request.setAttribute("projectId",request.getParameter("projectId"));
        // commodityId stays a String here, as it does in projectModCommodityId.
        request.setAttribute("commodityId",request.getParameter("commodityId"));
        System.out.println(request.getParameter("commodityId"));
        return "layui/projectModIDForm";
    }
    @PostMapping("/projectMod")
    @Access(authorities = {"admin"})
    @ResponseBody
    public String projectMod(HttpServletRequest request){
        // Both ids are parsed before the update, so a missing or non-numeric value throws
        // NumberFormatException instead of returning "error".
        Integer id = Integer.valueOf(request.getParameter("projectId"));
        Integer projectUserId = Integer.valueOf(request.getParameter("projectUserId"));
        // The owner id comes first and the project id second; a project id that matches no row
        // gives 0 and so "error".
        Integer num = tProjectMapper.modifyProjectUserIdById(projectUserId,id);
        if(num > 0){
            return "ok";
        }else {
            return "error";
        }

    }
    @PostMapping("/projectModName")
    @Access(authorities = {"admin"})
    @ResponseBody
    public String projectModName(HttpServletRequest request){
        Integer id = Integer.valueOf(request.getParameter("projectId"));
        String projectName = request.getParameter("projectName");
        // The name is passed as given with no empty check, so an absent projectName reaches the
        // mapper as null.
        Integer num = tProjectMapper.modifyProjectNameById(projectName,id);
        if(num > 0){
            return "ok";
        }else {
            return "error";
        }

    }
    @PostMapping("/projectModCommodityId")
    @Access(authorities = {"admin"})
    @ResponseBody
    public String projectModCommodityId(HttpServletRequest request){
        Integer id = Integer.valueOf(request.getParameter("projectId"));
        String commodityId = request.getParameter("commodityId");
        // The commodity id is kept as a String, unlike the project id, which is parsed to an
        // Integer.
        Integer num = tProjectMapper.modifyCommodityIdById(commodityId,id);
        if(num > 0){
            return "ok";
        }else {
            return "error";
        }
    }

    @GetMapping("/getUserByRoleId")
    @ResponseBody
    @Access(authorities = {"admin"})
    public String getUserByRoleId(HttpServletRequest request){
        JSONObject jsonObject = new JSONObject();
        // Stays 3 for any role the switch does not list; for example, userRole 1 or 8 queries role
        // type 3.
        Integer leaderRoleId = 3;
        // userRole must be numeric; a missing value throws NumberFormatException before any query.
        Integer userRoleId = Integer.valueOf(request.getParameter("userRole"));
        // Map the given role to the role type whose users may lead it
        switch (userRoleId){
            case 2:
                leaderRoleId = 3;
                break;
            case 3:
                leaderRoleId = 7;
                break;
            case 4:
                leaderRoleId = 5;
                break;
            case 5:
                leaderRoleId = 6;
                break;
            case 6:
                leaderRoleId = 7;
                break;
            case 7:
                leaderRoleId = 8;
                break;
        }

        // For userRole 4 this queries role type 5; both 3 and 6 lead to 7, and 7 leads to 8. The
        // list is returned wrapped as userList in a JSON string.
        List<TUser> userList = tUserMapper.selectUserByRoleType(leaderRoleId);
        jsonObject.put("userList",userList);
        return jsonObject.toJSONString();
    }

    @GetMapping("/userList")
    @Access(authorities = {"admin"})
    public String userList(){
        return "layui/userList";
    }

    @GetMapping("/adminUserTxList")
    @Access(authorities = {"admin"})
    public String adminUserTxList(){
        return "layui/adminUserTxList";
    }

    @GetMapping("/roleManager")
    @Access(authorities = {"admin"})
    public String adminRoleManager(){
        return "layui/role";
    }

    @GetMapping("/userListData")
    @ResponseBody
    @Access(authorities = {"admin"})
    public String userListData(HttpServletRequest request){
        JSONObject jsonObject = new JSONObject();
        Integer page = Integer.valueOf(request.getParameter("page"));
        Integer limit = Integer.valueOf(request.getParameter("limit"));
        String userName = request.getParameter("username");
        // Turns the 1-based page number into a row offset: page 3 with limit 10 skips 20 rows and
        // returns rows 21 to 30.
        Integer skipPageNo = (page - 1) * limit;
        List<TUser> tUserList = tUserMapper.selectUserPage(skipPageNo,limit,userName);
        // The count uses the same username filter as the page query, so the total matches the
        // filtered list rather than the whole table.
        Integer count = tUserMapper.selectCount(userName);
        jsonObject.put("data",tUserList);
        jsonObject.put("count",count);
        // code is always 0 here, even when the list is empty.
        jsonObject.put("code",0);
        return jsonObject.toJSONString();
    }


    @GetMapping("/projectListData")
    @ResponseBody
    @Access(authorities = {"admin"})
    public String projectListData(HttpServletRequest request){
        JSONObject jsonObject = new JSONObject();
        Integer page = Integer.valueOf(request.getParameter("page"));
        Integer limit = Integer.valueOf(request.getParameter("limit"));
        // Same offset arithmetic as userListData but with no name filter; page 1 gives offset 0.
        Integer skipPageNo = (page - 1) * limit;
        List<TProject> tProjectList = tProjectMapper.selectProjectPage(skipPageNo,limit);
        Integer count = tProjectMapper.selectCount();
        jsonObject.put("data",tProjectList);
        jsonObject.put("count",count);
        jsonObject.put("code",0);
        return jsonObject.toJSONString();
    }


    @PostMapping("/updataUserStatus")
    @Access(authorities = {"admin"})
    @ResponseBody
    public String updataUserStatus(HttpServletRequest request){
        String id = request.getParameter("id");
        String status = request.getParameter("status");
        // Toggle: status "1" becomes 0, anything else becomes 1
        Integer newStatus = 1;
        // status must be present, because equals on a null status throws NullPointerException. For
        // example, "0" or "2" both become 1.
        if(status.equals("1")){
            newStatus = 0;
        }
        Integer num = tUserMapper.updataUserStatus(Integer.valueOf(id),newStatus);
        if(num > 0){
            return "ok";
        }else {
            return "error";
        }

    }

    @GetMapping("/editeUserInfo")
    @Access(authorities = {"admin"})
    public String editeUserInfo(HttpServletRequest request){
        // Returns the view without setting any attributes; the request parameter is unused.
        return "layui/editeUser";
    }
    @PostMapping("/modUser")
    @Access(authorities = {"admin"})
    @ResponseBody
    public Object modUser(HttpServletRequest request){
        String leaderId = request.getParameter("leaderId");
        String roleId = request.getParameter("roleId");
        String userId = request.getParameter("userId");
        String sellerNick = request.getParameter("sellerNick");
        // Role 3 and roles 6 and above have no leader
        if(Integer.valueOf(roleId) >= 6 || Integer.valueOf(roleId)==3){
            leaderId = "0";
        }

        // Example: roleId 7 stores leaderId 0 whatever was sent, while roleId 4 keeps the sent
        // leaderId, which then must be numeric or Integer.valueOf throws.
        Integer num = tUserMapper.updataUserInfo(Integer.valueOf(userId),Integer.valueOf(roleId),Integer.valueOf(leaderId),sellerNick);
        if(num>0){
            return "ok";
        }else {
            return "error";
        }
    }

    @PostMapping("/regUser")
    @Access(authorities = {"admin"})
    @ResponseBody
    public Object regMethod(HttpServletRequest request){
        String leaderId = request.getParameter("leaderId");
        String roleId = request.getParameter("roleId");
        String userName = request.getParameter("userName");
        String userPwd = request.getParameter("userPwd");
        String sellerNick = request.getParameter("sellerNick");
        // leaderId is only checked for null, not emptiness, and the check runs before the role
        // override below, so even roles that end with leader 0 must send some leaderId. roleId is
        // not checked, so a missing one throws NumberFormatException below.
        if(ObjectUtils.isEmpty(userName) || ObjectUtils.isEmpty(userPwd) || leaderId==null){
            return "error";
        }
        // Role 3 and roles 6 and above have no leader
        if(Integer.valueOf(roleId) >= 6 || Integer.valueOf(roleId)==3){
            leaderId = "0";
        }
        // userPwd is passed exactly as read, unlike modUserPassword, which hashes before calling
        // its mapper. Note that the leader comes before the role here, the reverse of
        // updataUserInfo's role-then-leader order.
        Integer num = userService.addUser(userName,userPwd,Integer.valueOf(leaderId),Integer.valueOf(roleId),sellerNick);
        if (num > 0){
            return "ok";
        }else {
            return "error";
        }
    }

    @PostMapping("/addProject")
    @Access(authorities = {"admin"})
    @ResponseBody
    public Object addProject(HttpServletRequest request){
        String projectName = request.getParameter("projectName");
        String projectType = request.getParameter("projectType");
        String commodityId = request.getParameter("commodityId");
        String projectUserId = request.getParameter("projectUserId");
        // projectType and commodityId are not checked: a missing projectType throws
        // NumberFormatException at the valueOf below, while a missing commodityId is set on the
        // entity as null.
        if(ObjectUtils.isEmpty(projectName) || ObjectUtils.isEmpty(projectUserId)){
            return "error";
        }
        TProject tProject = new TProject();
        tProject.setProjectName(projectName);
        // projectUserId is kept as a String on the entity, whereas projectMod parses it to an
        // Integer.
        tProject.setProjectUserId(projectUserId);
        tProject.setCommodityId(commodityId);
        tProject.setProjectType(Integer.valueOf(projectType));
        Integer num = userService.addProject(tProject);
        if(num > 0){
            return "ok";
        }else {
            return "error";
        }
    }


}
