/*
 * Serves the mobile pages under /mobile/ptUser. Some handlers only return a view name, others fill
 * request attributes from the mappers before rendering, and the ListData handlers return JSON
 * strings for paged tables. Most data handlers read userId and role from the HTTP session and turn
 * the role "admin" into 1. They then choose mapper queries by that numeric role, which limits the
 * rows returned for it. Paging turns page and limit into an offset of (page - 1) * limit and pairs
 * a page query with a count query on the same filters. The two repair handlers rebuild a staff
 * chain from "id@@name@@fatherId" strings, and subscribe registers a server-sent-event emitter in
 * a map shared with MainConttroller.
 */
package com.ss.controller;

import com.alibaba.fastjson.JSONObject;
import com.ss.mapper.TAlipayCostMapper;
import com.ss.mapper.TAlipayMapper;
import com.ss.mapper.TOrderMapper;
import com.ss.mapper.TProjectMapper;
import com.ss.mapper.TUserMapper;
import com.ss.modle.Result;
import com.ss.modle.TAlipay;
import com.ss.modle.TAlipayCost;
import com.ss.modle.TOrder;
import com.ss.modle.TProject;
import com.ss.modle.TUser;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

@Controller
@RequestMapping("/mobile/ptUser")
public class MobileMainConttroller {

    @Autowired
    TOrderMapper tOrderMapper;

    @Autowired
    TUserMapper tUserMapper;

    @Autowired
    TProjectMapper tProjectMapper;

    @Autowired
    TAlipayMapper tAlipayMapper;

    @Autowired
    TAlipayCostMapper tAlipayCostMapper;

    public static String userId;

    /**sse的缓存
     *
     */
    public static Map<String, SseEmitter> sseCache = MainConttroller.sseCache;

    /****************************************************************************
     *
     * 修改密码页面
     *
     ****************************************************************************/
    @GetMapping("/password")
    public String password() {
        return "layui/mobile/password";
    }



    /****************************************************************************
     *
     * 选择角色
     *
     ****************************************************************************/
    @GetMapping("/selectRole")
    public String selectRole(HttpServletRequest request) {

        String userName = request.getParameter("username");
        String password = request.getParameter("password");
        String pwd = DigestUtils.md5Hex(password).toUpperCase();//MD5

        List<TUser> tUserList = tUserMapper.selectUser(userName);

        // Every user row for this name is fetched, and the loop copies only roleId into a fresh
        // TUser. The page therefore receives one role entry per matching row and no other user
        // fields.
        List<TUser> tUserList1 = new ArrayList<>();
        for (TUser tUser : tUserList) {
            TUser tUser1 = new TUser();
            tUser1.setRoleId(tUser.getRoleId());
            tUserList1.add(tUser1);
        }

        request.setAttribute("roleList", tUserList1);

        return "layui/mobile/selectRole";
    }

    /**
     * 修改密码
     * @param request
     * @return
     */
    @ResponseBody
    @PostMapping("/setMyPass")
    public Result setMyPass(HttpServletRequest request) {
        String oldPassword = request.getParameter("oldPassword");
        String password = request.getParameter("password");
        String repassword = request.getParameter("repassword");

        HttpSession session = request.getSession();
        // The session must already hold userId, or toString on the missing attribute throws before
        // any check runs.
        Integer userId = Integer.valueOf(session.getAttribute("userId").toString());
        // The old password is hashed as uppercase hex MD5, so equals below succeeds only if the
        // stored userPwd is in that same uppercase form.
        String passwod = DigestUtils.md5Hex(oldPassword).toUpperCase();//MD5

        TUser tUser = tUserMapper.selectUserById(userId);
        // A missing user row gets a failure message of the same kind as a wrong password.
        if (tUser == null) {
            return Result.failed("密码错误！");
        }

        // The new-password match is checked before the old password is verified, so a mismatched
        // pair is reported even when the old password is also wrong. password must be non-null
        // here, or equals throws.
        if (!password.equals(repassword)) {
            return Result.failed("密码不一致！");
        }

        if (passwod.equals(tUser.getUserPwd())) {
            // repassword equals password at this point, so hashing either one gives the same
            // uppercase MD5 that is then stored.
            repassword = DigestUtils.md5Hex(repassword).toUpperCase();//MD5
            Integer num = tUserMapper.updataUserPwd(userId, repassword);
            // The mapper returns the number of updated rows; zero means no row for userId was
            // changed.
            if(num > 0) {
                return Result.success("修改成功");
            }
            return Result.failed("修改失败");
        } else {
            return Result.failed("密码错误");
        }
    }

    /****************************************************************************
     *
     * taobao-main
     *
     ****************************************************************************/
    @GetMapping("/htConfigMain")
    public String shopConfiglayuiV1() {
        return "layui/mobile/taobao-oa";
    }

    /****************************************************************************
     *
     * 首页
     *
     ****************************************************************************/
    @GetMapping("/htConfigMainV1")
    public String shopConfiglayui() {
        return "layui/mobile/indexLay";
    }


    /****************************************************************************
     *
     * 录入花销列表
     *
     ****************************************************************************/
    @GetMapping("/lrhsSelect")
    public String lrhsSelect(HttpServletRequest request) {
        return "layui/mobile/lrhsSelect";
    }


    /****************************************************************************
     *
     * 录入花销列表数据
     *
     ****************************************************************************/
    @GetMapping("/lrhsSelectListData")
    @ResponseBody
    public String lrhsSelectListData(HttpServletRequest request) {

        JSONObject jsonObject = new JSONObject();

        // page and limit must both be present and numeric; Integer.valueOf throws
        // NumberFormatException on a missing or non-numeric value.
        Integer page = Integer.valueOf(request.getParameter("page"));
        Integer limit = Integer.valueOf(request.getParameter("limit"));
        // costMonth, costDay and costDay1 pass through as raw strings, possibly null, and only the
        // mapper queries interpret them.
        String costMonth = request.getParameter("costMonth");
        String startTime = request.getParameter("costDay");
        String endTime = request.getParameter("costDay1");




        //查询类型
        Integer selectType = 1;
        // ObjectUtils.isEmpty is true for both null and "", so an absent or blank selectType keeps
        // the default 1.
        if (!ObjectUtils.isEmpty(request.getParameter("selectType"))) {
            selectType = Integer.valueOf(request.getParameter("selectType"));
        }

        //分页参数  用法是:第一个参数 目标数  +  第二个参数 每页条数
        Integer skipPageNo = (page - 1) * limit;//目标开始的  pageNo 页 begin

        // With page 3 and limit 10 the offset is (3 - 1) * 10 = 20, so the query asks for 10 rows
        // after skipping 20; page 1 gives offset 0.
        List<TAlipayCost> tAlipayCostList = tAlipayCostMapper.selectCostPage(skipPageNo,limit,selectType,startTime,endTime,costMonth);
        //总条数 满足条件
        Integer count = tAlipayCostMapper.selectCostCount(selectType,1,startTime,endTime,costMonth);

        // lr is computed per row in memory for the response only; nothing here writes it back
        // through the mapper.
        for (TAlipayCost bean : tAlipayCostList) {
            // tk and zc enter through abs(), so a stored -50 or 50 both reduce the result by 50,
            // while the seven other costs are added with their own sign. Every one of these
            // getters must return non-null, or abs/add throws NullPointerException.
            BigDecimal zc = bean.getTk().abs().
                    add(bean.getZc().abs()).
                    add(bean.getJsxhCost()).add(bean.getXmptCost()).
                    add(bean.getXmqtCost()).
                    add(bean.getXmrygzCost()).
                    add(bean.getXmrysbCost()).
                    add(bean.getXmzrfcCost()).
                    add(bean.getZtcCost());

            // Worked example: sr 1000, tk -50, zc 100 and each of the seven other costs 20 gives
            // an outgoing total of 50 + 100 + 140 = 290, so lr is 1000 - 290 = 710.
            bean.setLr(bean.getSr().subtract(zc));
        }

        // The response shape is {data, count, code: 0}, where count is the total of matching rows,
        // not the size of this page.
        jsonObject.put("data", tAlipayCostList);//Page记录数
        jsonObject.put("count", count);//Page记录数
        jsonObject.put("code", 0);

        return jsonObject.toJSONString();

    }

    /****************************************************************************
     *
     * 修改页面淘宝订单  修改异常 带著原信息
     *
     ****************************************************************************/
    @PostMapping("/modTbYcOrder")
    @ResponseBody
    public Object modTbYcOrder(HttpServletRequest request) {
        // tid is the key for the update. The other three parameters are compound strings split on
        // "@@".
        String tid = request.getParameter("tid");
        String techUserIdStr = request.getParameter("techUserId");    //技术人员信息 id@@name@@fatherId
        String projectIdStr = request.getParameter("projectId");    //项目信息 id@@name
        String customerUserIdStr = request.getParameter("customerUserId"); //客服人员信息 id@@name@@fatherId
        // Example: techUserId "12@@A@@3" gives id 12, name "A" and father id 3. Fewer than three
        // segments throws ArrayIndexOutOfBoundsException, and a non-numeric id throws
        // NumberFormatException. customerUserId follows the same rule, while projectId needs only
        // id@@name.
        Integer techUserId = Integer.valueOf(techUserIdStr.split("@@")[0]);
        String techUserName = techUserIdStr.split("@@")[1];
        Integer techUserFatherUserId = Integer.valueOf(techUserIdStr.split("@@")[2]);

        Integer projectId = Integer.valueOf(projectIdStr.split("@@")[0]);
        String projectName = projectIdStr.split("@@")[1];

        Integer customerUserId = Integer.valueOf(customerUserIdStr.split("@@")[0]);
        String customerUserName = customerUserIdStr.split("@@")[1];
        Integer customerUserFatherUserId = Integer.valueOf(customerUserIdStr.split("@@")[2]);


        // The customer user's father is stored as the CustomerSer user, the tech user's father as
        // the TechHead user, and the TechHead user's own father as the TechManager user. The third
        // lookup reads techHeadUser, so it must stay after the second, and a missing row at any
        // step throws NullPointerException when its name is read.
        TUser customerSerUser = tUserMapper.selectUserById(customerUserFatherUserId);
        TUser techHeadUser = tUserMapper.selectUserById(techUserFatherUserId);
        TUser techManagerUser = tUserMapper.selectUserById(techHeadUser.getFatherUserId());

        // The new TOrder carries only the project, the staff ids and names, and tid; every other
        // field on this object stays null.
        TOrder tOrder = new TOrder();
        tOrder.setProjectId(projectId);
        tOrder.setProjectName(projectName);
        tOrder.setCustomerUserId(customerUserId);
        tOrder.setCustomerUserName(customerUserName);
        tOrder.setCustomerSerUserId(customerUserFatherUserId);
        tOrder.setCustomerSerUserName(customerSerUser.getUserName());
        tOrder.setTechUserId(techUserId);
        tOrder.setTechUserName(techUserName);
        tOrder.setTechHeadUserId(techUserFatherUserId);
        tOrder.setTechHeadUserName(techHeadUser.getUserName());
        tOrder.setTechManagerUserId(techHeadUser.getFatherUserId());
        tOrder.setTechManagerUserName(techManagerUser.getUserName());

        tOrder.setTid(tid);//主键
        // "ok" is returned only when at least one row with this tid was updated; no match yields
        // "error".
        Integer num = tOrderMapper.updateYcOrder(tOrder);
        if (num > 0) {
            return "ok";
        } else {
            return "error";
        }
    }



    /****************************************************************************
     *
     * 修改页面支付宝账单  恢复异常 带著原信息
     *
     ****************************************************************************/
    @PostMapping("/modYcOrder")
    @ResponseBody
    public Object modYcOrder(HttpServletRequest request) {
        // Parsing and the three-level father lookup work exactly as in modTbYcOrder. Here the
        // result goes into a TAlipay keyed by accountLogId and is written through tAlipayMapper.
        String accountLogIdStr = request.getParameter("accountLogId");
        String techUserIdStr = request.getParameter("techUserId");    //技术人员信息 id@@name@@fatherId
        String projectIdStr = request.getParameter("projectId");    //项目信息 id@@name
        String customerUserIdStr = request.getParameter("customerUserId"); //客服人员信息 id@@name@@fatherId
        Integer techUserId = Integer.valueOf(techUserIdStr.split("@@")[0]);
        String techUserName = techUserIdStr.split("@@")[1];
        Integer techUserFatherUserId = Integer.valueOf(techUserIdStr.split("@@")[2]);

        Integer projectId = Integer.valueOf(projectIdStr.split("@@")[0]);
        String projectName = projectIdStr.split("@@")[1];

        Integer customerUserId = Integer.valueOf(customerUserIdStr.split("@@")[0]);
        String customerUserName = customerUserIdStr.split("@@")[1];
        Integer customerUserFatherUserId = Integer.valueOf(customerUserIdStr.split("@@")[2]);


        TUser customerSerUser = tUserMapper.selectUserById(customerUserFatherUserId);
        TUser techHeadUser = tUserMapper.selectUserById(techUserFatherUserId);
        // This lookup uses the TechHead user's fatherUserId, so it depends on the line above
        // returning a row.
        TUser techManagerUser = tUserMapper.selectUserById(techHeadUser.getFatherUserId());

        TAlipay tAlipay = new TAlipay();
        tAlipay.setProjectId(projectId);
        tAlipay.setProjectName(projectName);
        tAlipay.setCustomerUserId(customerUserId);
        tAlipay.setCustomerUserName(customerUserName);
        tAlipay.setCustomerSerUserId(customerUserFatherUserId);
        tAlipay.setCustomerSerUserName(customerSerUser.getUserName());
        tAlipay.setTechUserId(techUserId);
        tAlipay.setTechUserName(techUserName);
        tAlipay.setTechHeadUserId(techUserFatherUserId);
        tAlipay.setTechHeadUserName(techHeadUser.getUserName());
        tAlipay.setTechManagerUserId(techHeadUser.getFatherUserId());
        tAlipay.setTechManagerUserName(techManagerUser.getUserName());
        tAlipay.setAccountLogId(accountLogIdStr);//主键
        // "ok" is returned when the update touched at least one row, otherwise "error".
        Integer num = tAlipayMapper.updateYcOrder(tAlipay);
        if (num > 0) {
            return "ok";
        } else {
            return "error";
        }
    }

    /****************************************************************************
     *
     * 修改页面淘宝订单  修改异常
     *
     ****************************************************************************/
    @GetMapping("/ycTbform")
    public String ycTbform(HttpServletRequest request, HttpServletResponse response) {
        String tid = request.getParameter("tid");
        // Only tid is handed to the page; unlike ycZfbform, the record itself is not loaded. All
        // projects and the users of role types 2 through 6 follow, each role type in its own
        // attribute.
        request.setAttribute("tid", tid);


        //所有的项目
        request.setAttribute("allProject", tProjectMapper.selectProject());
        //所有的客服人员
        request.setAttribute("customerUser", tUserMapper.selectUserByRoleType(2));
        //所有的客服领导
        request.setAttribute("customerSerUser", tUserMapper.selectUserByRoleType(3));
        //所有的技术人员
        request.setAttribute("techUser", tUserMapper.selectUserByRoleType(4));
        //所有的技术领导
        request.setAttribute("techHeadUser", tUserMapper.selectUserByRoleType(5));
        //所有的技术经理
        request.setAttribute("techManagerUser", tUserMapper.selectUserByRoleType(6));

        return "layui/mobile/ycTbform";
    }



    /****************************************************************************
     *
     * 修改页面支付宝账单  修改异常
     *
     ****************************************************************************/
    @GetMapping("/ycZfbform")
    public String ycZfbform(HttpServletRequest request, HttpServletResponse response) {
        String accountLogId = request.getParameter("accountLogId");

        // The bill is looked up by accountLogId and exposed as tAlipay. A null result goes to the
        // view unchanged.
        TAlipay tAlipay = tAlipayMapper.selectAlipayByAccountLogId(accountLogId);

        // Below, the same project and role-type 2 to 6 user lists as in ycTbform are added.
        request.setAttribute("tAlipay", tAlipay);


        //所有的项目
        request.setAttribute("allProject", tProjectMapper.selectProject());
        //所有的客服人员
        request.setAttribute("customerUser", tUserMapper.selectUserByRoleType(2));
        //所有的客服领导
        request.setAttribute("customerSerUser", tUserMapper.selectUserByRoleType(3));
        //所有的技术人员
        request.setAttribute("techUser", tUserMapper.selectUserByRoleType(4));
        //所有的技术领导
        request.setAttribute("techHeadUser", tUserMapper.selectUserByRoleType(5));
        //所有的技术经理
        request.setAttribute("techManagerUser", tUserMapper.selectUserByRoleType(6));

        return "layui/mobile/ycZfbform";
    }

    /****************************************************************************
     *
     * 异常订单 淘宝
     *
     ****************************************************************************/
    @GetMapping("/ycTbSelect")
    public String ycTbSelect(HttpServletRequest request) {
        return "layui/mobile/ycTbSelect";
    }


    /****************************************************************************
     *
     * 异常 支付宝
     *
     ****************************************************************************/
    @GetMapping("/ycSelect")
    public String ycSelect(HttpServletRequest request) {
        return "layui/mobile/ycSelect";
    }

    /****************************************************************************
     *
     * 录入花销
     *
     ****************************************************************************/
    @GetMapping("/lrhs")
    public String lrhs(HttpServletRequest request) {
        // The cost entry form is given the full project list.
        request.setAttribute("allProject", tProjectMapper.selectProject());
        return "layui/mobile/lrhs";
    }

    /****************************************************************************
     *
     * 添加花销录入
     *
     ****************************************************************************/
    @PostMapping("/addLrhs")
    @ResponseBody
    public Object addLrhs(HttpServletRequest request, TAlipayCost tAlipayCost) {

        //根据日期+项目id 判断是有 这项数据 存在 返回不能新增
        TAlipayCost tAlipayCost1 = tAlipayCostMapper.selectByDayAndProjectId(tAlipayCost.getCostDay(),tAlipayCost.getProjectId());
        // Spring binds tAlipayCost from request parameters with matching property names.
        // ObjectUtils.isEmpty is false for any non-null entity, so an existing cost for the same
        // costDay and projectId returns "001" and nothing is inserted.
        if (!ObjectUtils.isEmpty(tAlipayCost1)) {
            return "001";
        }
        // The insert runs only after the duplicate check; it returns "ok" on a positive row count,
        // otherwise "error".
        Integer num = tAlipayCostMapper.addCost(tAlipayCost);
        if (num > 0) {
            return "ok";
        } else {
            return "error";
        }
    }


    /****************************************************************************
     *
     * 订单异常数据
     *
     ****************************************************************************/
    @GetMapping("/orderYcSelectListData")
    @ResponseBody
    public String orderYcSelectListData(HttpServletRequest request) {

        JSONObject jsonObject = new JSONObject();


        // Paging works as in the other list handlers: page and limit must be numeric, and the
        // offset is (page - 1) * limit.
        Integer page = Integer.valueOf(request.getParameter("page"));
        Integer limit = Integer.valueOf(request.getParameter("limit"));
        String tid = request.getParameter("tid");
        String projectId = request.getParameter("projectId");
        // The request parameter is named created and is passed on as createdTime. tid, projectId
        // and username may all be null and are handed to the mapper as they are.
        String createdTime = request.getParameter("created");
        String username = request.getParameter("username");

        //分页参数  用法是:第一个参数 目标数  +  第二个参数 每页条数
        Integer skipPageNo = (page - 1) * limit;//目标开始的  pageNo 页 begin

        // The page query and the count query take the same four filters, so count is the total
        // that this page is cut from.
        List<TOrder> tOrderList = tOrderMapper.selectOrderPageYc(skipPageNo, limit, tid, projectId,createdTime,username);

        //总条数 满足条件
        Integer count = tOrderMapper.selectCountYc(tid, projectId,createdTime,username);

        jsonObject.put("data", tOrderList);//Page记录数
        jsonObject.put("count", count);//Page记录数
        jsonObject.put("code", 0);

        return jsonObject.toJSONString();

    }


    /****************************************************************************
     *
     * 账单异常数据
     *
     ****************************************************************************/
    @GetMapping("/alipayYcSelectListData")
    @ResponseBody
    public String alipayYcSelectListData(HttpServletRequest request) {

        JSONObject jsonObject = new JSONObject();


        Integer page = Integer.valueOf(request.getParameter("page"));
        Integer limit = Integer.valueOf(request.getParameter("limit"));
        String tid = request.getParameter("tid");
        String projectId = request.getParameter("projectId");
        // The same created parameter serves here as the transDt filter for bills.
        String transDt = request.getParameter("created");
        String username = request.getParameter("username");

        //分页参数  用法是:第一个参数 目标数  +  第二个参数 每页条数
        Integer skipPageNo = (page - 1) * limit;//目标开始的  pageNo 页 begin

        // Page and count again share the filters tid, projectId, transDt and username.
        List<TAlipay> tAlipayList = tAlipayMapper.selectTAlipayPageYc(skipPageNo, limit, tid, projectId,transDt,username);

        //总条数 满足条件
        Integer count = tAlipayMapper.selectCountYc(tid, projectId,transDt,username);

        jsonObject.put("data", tAlipayList);//Page记录数
        jsonObject.put("count", count);//Page记录数
        jsonObject.put("code", 0);

        return jsonObject.toJSONString();

    }


    /****************************************************************************
     *
     * 首页
     *
     ****************************************************************************/
    @GetMapping("/console")
    public String console(HttpServletRequest request) {

        // userId and role must be in the session. role is either "admin" or a numeric string, and
        // any other text makes Integer.valueOf throw.
        HttpSession session = request.getSession();
        Integer userId = Integer.valueOf(session.getAttribute("userId").toString());
        String role = session.getAttribute("role").toString();
        // "admin" is folded into role 1, so it takes the unscoped branch.
        if (role.equals("admin")) {
            role = "1";
        }
        Integer roleType = Integer.valueOf(role);


        // Every branch sets the same four attributes, jdSl, jdJe, jdSlT and jdJeT; only the scope
        // of the queries differs. Roles 1 and 9 run unscoped queries, roles 2 to 6 filter by
        // userId through a different method each, role 7 by the projects linked to the user, and
        // role 8 by the user's sellerNick. Any other number leaves the attributes unset.
        switch (roleType) {
            case 1:
                request.setAttribute("jdSl", tOrderMapper.selectJdSl());
                request.setAttribute("jdJe", tOrderMapper.selectJdJe());
                request.setAttribute("jdSlT", tOrderMapper.selectJdTSl());
                request.setAttribute("jdJeT", tOrderMapper.selectJdTJe());
                break;
            case 2:
                request.setAttribute("jdSl", tOrderMapper.selectJdSlByCustomerUserId(userId));
                request.setAttribute("jdJe", tOrderMapper.selectJdJeByCustomerUserId(userId));
                request.setAttribute("jdSlT", tOrderMapper.selectJdTSlByCustomerUserId(userId));
                request.setAttribute("jdJeT", tOrderMapper.selectJdTJeByCustomerUserId(userId));
                break;
            case 3:
                request.setAttribute("jdSl", tOrderMapper.selectJdSlByCustomerSerUserId(userId));
                request.setAttribute("jdJe", tOrderMapper.selectJdJeByCustomerSerUserId(userId));
                request.setAttribute("jdSlT", tOrderMapper.selectJdTSlByCustomerSerUserId(userId));
                request.setAttribute("jdJeT", tOrderMapper.selectJdTJeByCustomerSerUserId(userId));
                break;
            case 4:
                request.setAttribute("jdSl", tOrderMapper.selectJdSlByTechUserId(userId));
                request.setAttribute("jdJe", tOrderMapper.selectJdJeByTechUserId(userId));
                request.setAttribute("jdSlT", tOrderMapper.selectJdTSlByTechUserId(userId));
                request.setAttribute("jdJeT", tOrderMapper.selectJdTJeByTechUserId(userId));
                break;
            case 5:
                request.setAttribute("jdSl", tOrderMapper.selectJdSlByTechHeadUserId(userId));
                request.setAttribute("jdJe", tOrderMapper.selectJdJeByTechHeadUserId(userId));
                request.setAttribute("jdSlT", tOrderMapper.selectJdTSlByTechHeadUserId(userId));
                request.setAttribute("jdJeT", tOrderMapper.selectJdTJeByTechHeadUserId(userId));
                break;
            case 6:
                request.setAttribute("jdSl", tOrderMapper.selectJdSlByTechManagerUserId(userId));
                request.setAttribute("jdJe", tOrderMapper.selectJdJeByTechManagerUserId(userId));
                request.setAttribute("jdSlT", tOrderMapper.selectJdTSlByTechManagerUserId(userId));
                request.setAttribute("jdJeT", tOrderMapper.selectJdTJeByTechManagerUserId(userId));
                break;
            case 7:
                // The user's project list is handed straight to the four queries; an empty list is
                // passed as it is.
                List<TProject> tProjectList = tProjectMapper.selectProjectByUserId(userId);
                request.setAttribute("jdSl", tOrderMapper.selectJdSlByProjectId(tProjectList));
                request.setAttribute("jdJe", tOrderMapper.selectJdJeByProjectId(tProjectList));
                request.setAttribute("jdSlT", tOrderMapper.selectJdTSlByProjectId(tProjectList));
                request.setAttribute("jdJeT", tOrderMapper.selectJdTJeByProjectId(tProjectList));
                break;
            case 8:
                // sellerNick comes from the current user's row, and a missing row throws
                // NullPointerException here.
                TUser tUser = tUserMapper.selectUserById(userId);
                request.setAttribute("jdSl", tOrderMapper.selectJdSlBySellerNick(tUser.getSellerNick()));
                request.setAttribute("jdJe", tOrderMapper.selectJdJeBySellerNick(tUser.getSellerNick()));
                request.setAttribute("jdSlT", tOrderMapper.selectJdTSlBySellerNick(tUser.getSellerNick()));
                request.setAttribute("jdJeT", tOrderMapper.selectJdTJeBySellerNick(tUser.getSellerNick()));
                break;
            case 9:
                request.setAttribute("jdSl", tOrderMapper.selectJdSl());
                request.setAttribute("jdJe", tOrderMapper.selectJdJe());
                request.setAttribute("jdSlT", tOrderMapper.selectJdTSl());
                request.setAttribute("jdJeT", tOrderMapper.selectJdTJe());
                break;
            default:
                break;
        }
        return "layui/mobile/console";
    }


    /****************************************************************************
     *
     * 淘宝订单
     *
     ****************************************************************************/
    @GetMapping("/jdSelect")
    public String jdSelect(HttpServletRequest request) {
        // The session contract is the same as in console: userId and a role that is "admin" or
        // numeric.
        HttpSession session = request.getSession();
        Integer userId = Integer.valueOf(session.getAttribute("userId").toString());
        String role = session.getAttribute("role").toString();
        if (role.equals("admin")) {
            role = "1";
        }
        Integer roleType = Integer.valueOf(role);
        // Only role 6 gets techHeadList, the users whose father id is the current user; the role 6
        // branches of both list handlers accept a techHeadUserId filter. Every role gets the
        // projects linked to its user id.
        if (roleType == 6) {
            request.setAttribute("techHeadList", tUserMapper.selectUserByFatherId(userId));
        }
        request.setAttribute("projectList", tProjectMapper.selectProjectByUserId(userId));

        return "layui/mobile/jdSelect";
    }

    /****************************************************************************
     *
     * 支付宝账单
     *
     ****************************************************************************/
    @GetMapping("/zfbSelect")
    public String zfbSelect(HttpServletRequest request) {

        HttpSession session = request.getSession();
        Integer userId = Integer.valueOf(session.getAttribute("userId").toString());
        String role = session.getAttribute("role").toString();
        if (role.equals("admin")) {
            role = "1";
        }
        Integer roleType = Integer.valueOf(role);
        // Same rule as jdSelect: techHeadList only for role 6, projectList for every role.
        if (roleType == 6) {
            request.setAttribute("techHeadList", tUserMapper.selectUserByFatherId(userId));
        }
        request.setAttribute("projectList", tProjectMapper.selectProjectByUserId(userId));

        return "layui/mobile/zfbSelect";
    }

    /****************************************************************************
     *
     * 支付宝数据
     *
     ****************************************************************************/
    @GetMapping("/alipaySelectListData")
    @ResponseBody
    public String alipaySelectListData(HttpServletRequest request) {

        JSONObject jsonObject = new JSONObject();


        HttpSession session = request.getSession();
        // role and userId come from the session with the same "admin" to 1 mapping, and page and
        // limit must be numeric.
        String role = session.getAttribute("role").toString();
        if (role.equals("admin")) {
            role = "1";
        }

        Integer roleType = Integer.valueOf(role);
        Integer userId = Integer.valueOf(session.getAttribute("userId").toString());

        Integer page = Integer.valueOf(request.getParameter("page"));
        Integer limit = Integer.valueOf(request.getParameter("limit"));
        String alipayOrderNo = request.getParameter("alipayOrderNo");
        String tid = request.getParameter("tid");
        String techUserName = request.getParameter("techUserName");
        String techHeadUserId = request.getParameter("techHeadUserId");
        String projectId = request.getParameter("projectId");
        String startTime = request.getParameter("created");
        String endTime = request.getParameter("created1");

        //分页参数  用法是:第一个参数 目标数  +  第二个参数 每页条数
        Integer skipPageNo = (page - 1) * limit;//目标开始的  pageNo 页 begin

        // With no matching case below, data stays this empty list and count stays 0.
        List<TAlipay> tAlipayList = new ArrayList<>();

        //总条数 满足条件
        Integer count = 0;


        //统计查询 1管理员4技术5技术领导6技术经理7项目经理8店铺9经理
        BigDecimal zje = null;


        // For roles 7 and 8 the total needs the project list or the sellerNick, so it is computed
        // inside their cases. Every other role gets it here, with both of those arguments null.
        if (roleType == 7 || roleType == 8) {//正常将每一次查询结果算出zje和tkje 这个就比较麻烦了
        } else {
            zje = tAlipayMapper.selectSumZjeByUserId(null, null, roleType, userId, alipayOrderNo, tid, startTime, endTime, projectId);
        }
        // Roles 2 and 3 have no case here, so they receive an empty data list and count 0 but
        // still get the zje computed above.
        switch (roleType) {
            case 1://管理员

                // Roles 1 and 9 run the same unscoped page and count queries.
                tAlipayList = tAlipayMapper.selectTAlipayPage(skipPageNo, limit, alipayOrderNo, tid, startTime, endTime, projectId);
                count = tAlipayMapper.selectCount(alipayOrderNo, tid, startTime, endTime, projectId);

                break;
            case 4://技术

                tAlipayList = tAlipayMapper.selectTAlipayPageByTechUserId(skipPageNo, limit, userId, alipayOrderNo, tid, startTime, endTime, projectId);
                count = tAlipayMapper.selectCountByTechUserId(userId, alipayOrderNo, tid, startTime, endTime, projectId);

                break;
            case 5://技术领导
                // Role 5 can also filter by techUserName; role 6 adds techHeadUserId on top of
                // that.
                tAlipayList = tAlipayMapper.selectTAlipayPageByTechHeadUserId(skipPageNo, limit, userId, alipayOrderNo, tid, techUserName, startTime, endTime, projectId);
                count = tAlipayMapper.selectCountByTechHeadUserId(userId, alipayOrderNo, tid, techUserName, startTime, endTime, projectId);

                break;
            case 6://技术经理
                tAlipayList = tAlipayMapper.selectTAlipayPageByTechManagerUserId(skipPageNo, limit, userId, alipayOrderNo, tid, techUserName, techHeadUserId, startTime, endTime, projectId);
                count = tAlipayMapper.selectCountByTechManagerUserId(userId, alipayOrderNo, tid, techUserName, techHeadUserId, startTime, endTime, projectId);

                break;
            case 7://项目经理


                // The user's projects are narrowed to the requested one unless projectId is empty
                // or "ALL": removeIf drops each project whose getId() does not equal the projectId
                // string. The narrowed list then scopes the total, the page and the count alike,
                // so this filtering must run before those three calls.
                List<TProject> tProjectList = tProjectMapper.selectProjectByUserId(userId);
                if (!ObjectUtils.isEmpty(projectId) && !projectId.equals("ALL")) {
                    tProjectList.removeIf(p -> !projectId.equals(p.getId()));
                }
                zje = tAlipayMapper.selectSumZjeByUserId(null, tProjectList, roleType, userId, alipayOrderNo, tid, startTime, endTime, projectId);
                tAlipayList = tAlipayMapper.selectTAlipayPageByProjectId(skipPageNo, limit, tProjectList, alipayOrderNo, tid, techUserName, techHeadUserId, projectId, startTime, endTime);
                count = tAlipayMapper.selectCountByProjectId(tProjectList, alipayOrderNo, tid, techUserName, techHeadUserId, projectId, startTime, endTime);

                break;
            case 8://店铺

                // The shop scope is the sellerNick on the current user's row, and a missing row
                // throws NullPointerException. The total is computed after the page and count with
                // that same sellerNick.
                TUser tUser = tUserMapper.selectUserById(userId);
                tAlipayList = tAlipayMapper.selectTAlipayPageBySellerNick(skipPageNo, limit, alipayOrderNo, tid, tUser.getSellerNick(), startTime, endTime, projectId);
                count = tAlipayMapper.selectCountBySellerNick(alipayOrderNo, tid, tUser.getSellerNick(), startTime, endTime, projectId);
                zje = tAlipayMapper.selectSumZjeByUserId(tUser.getSellerNick(), null, roleType, userId, alipayOrderNo, tid, startTime, endTime, projectId);
                break;
            case 9://经理


                tAlipayList = tAlipayMapper.selectTAlipayPage(skipPageNo, limit, alipayOrderNo, tid, startTime, endTime, projectId);
                count = tAlipayMapper.selectCount(alipayOrderNo, tid, startTime, endTime, projectId);

                break;
            default:
                break;
        }


        jsonObject.put("data", tAlipayList);//Page记录数
        jsonObject.put("count", count);//Page记录数
        jsonObject.put("code", 0);

        // msg carries only zje. It stays null when no sum query ran, which cannot happen for the
        // roles shown, since every path either pre-computes it or sets it in its case.
        JSONObject jsonObject1 = new JSONObject();
        jsonObject1.put("zje", zje);
        jsonObject.put("msg", jsonObject1);

        return jsonObject.toJSONString();

    }


    /****************************************************************************
     *
     * 数据
     *
     ****************************************************************************/
    @GetMapping("/jdSelectListData")
    @ResponseBody
    public String jdSelectListData(HttpServletRequest request) {

        JSONObject jsonObject = new JSONObject();


        HttpSession session = request.getSession();
        String role = session.getAttribute("role").toString();
        if (role.equals("admin")) {
            role = "1";
        }

        // Session and paging rules are the same as in alipaySelectListData.
        Integer roleType = Integer.valueOf(role);
        Integer userId = Integer.valueOf(session.getAttribute("userId").toString());

        Integer page = Integer.valueOf(request.getParameter("page"));
        Integer limit = Integer.valueOf(request.getParameter("limit"));
        String commodityId = request.getParameter("commodityId");
        String userNick = request.getParameter("userNick");
        String orderId = request.getParameter("orderId");
        String status = request.getParameter("status");
        String projectId = request.getParameter("projectId");
        String customerUserName = request.getParameter("customerUserName");
        String techUserName = request.getParameter("techUserName");
        String techHeadUserId = request.getParameter("techHeadUserId");
        String startTime = request.getParameter("created");
        String endTime = request.getParameter("created1");

        //分页参数  用法是:第一个参数 目标数  +  第二个参数 每页条数
        Integer skipPageNo = (page - 1) * limit;//目标开始的  pageNo 页 begin

        List<TOrder> tOrderList = new ArrayList<>();

        //总条数 满足条件
        Integer count = 0;


        //统计查询 1管理员2客服3客服领导4技术5技术领导6技术经理7项目经理8店铺9管理员
        BigDecimal zje = BigDecimal.ZERO;
        // zje and tkje start at zero and tksl at 0, so a role with no matching case still returns
        // numbers in msg.
        BigDecimal tkje = BigDecimal.ZERO;


        Integer tksl = 0;
        // The pre-computation is split the same way as in alipaySelectListData. The second call
        // differs only by the "5" argument, which the inline comment names as the refund code, so
        // tkje is the sum restricted to that code.
        if (roleType == 7 || roleType == 8) {//正常将每一次查询结果算出zje和tkje 这个就比较麻烦了
        } else {
            //查询总金额 zje 以及退款金额 tkje（退款code 5）
            zje = tOrderMapper.selectSumZjeByUserId(null, null, roleType, userId, commodityId, userNick, orderId, status, startTime, endTime, null, null);

            tkje = tOrderMapper.selectSumZjeByUserId(null, null, roleType, userId, commodityId, userNick, orderId, status, startTime, endTime, "5", null);
        }
        switch (roleType) {
            case 1://管理员

                // Roles 1 and 9 list without scope and then overwrite the zje and tkje from above
                // with selectSumZje over the same filters.
                tOrderList = tOrderMapper.selectOrderPage(skipPageNo, limit, commodityId, userNick, orderId, status, startTime, endTime);
                count = tOrderMapper.selectCount(commodityId, userNick, orderId, status, startTime, endTime, null, null);

                // tksl repeats the count query with "5", so it counts only rows with that code.
                // Every case below follows the same pattern.
                tksl = tOrderMapper.selectCount(commodityId, userNick, orderId, status, startTime, endTime, "5", null);


                zje = tOrderMapper.selectSumZje(commodityId, userNick, orderId, status, startTime, endTime, null, null);
                tkje = tOrderMapper.selectSumZje(commodityId, userNick, orderId, status, startTime, endTime, "5", null);

                break;


            case 2://客服

                //分页查询集合数据展示
                tOrderList = tOrderMapper.selectOrderPageByCustomerUserId(skipPageNo, limit, userId, commodityId, userNick, orderId, status, startTime, endTime);
                //总条数 满足条件
                count = tOrderMapper.selectCountByCustomerUserId(userId, commodityId, userNick, orderId, status, startTime, endTime, null);

                tksl = tOrderMapper.selectCountByCustomerUserId(userId, commodityId, userNick, orderId, status, startTime, endTime, "5");

                break;
            case 3://客服领导
                //分页查询集合数据展示
                tOrderList = tOrderMapper.selectOrderPageByCustomerSerUserId(skipPageNo, limit, userId, commodityId, userNick, orderId, status, customerUserName, startTime, endTime);
                //总条数 满足条件
                count = tOrderMapper.selectCountByCustomerSerUserId(userId, commodityId, userNick, orderId, status, customerUserName, startTime, endTime, null);

                tksl = tOrderMapper.selectCountByCustomerSerUserId(userId, commodityId, userNick, orderId, status, customerUserName, startTime, endTime, "5");

                break;
            case 4://技术
                tOrderList = tOrderMapper.selectOrderPageByTechUserId(skipPageNo, limit, userId, commodityId, userNick, orderId, status, startTime, endTime);
                count = tOrderMapper.selectCountByTechUserId(userId, commodityId, userNick, orderId, status, startTime, endTime, null);

                tksl = tOrderMapper.selectCountByTechUserId(userId, commodityId, userNick, orderId, status, startTime, endTime, "5");

                break;
            case 5://技术领导
                // Role 5 can also filter by techUserName.
                tOrderList = tOrderMapper.selectOrderPageByTechHeadUserId(skipPageNo, limit, userId, commodityId, userNick, orderId, status, techUserName, startTime, endTime);
                count = tOrderMapper.selectCountByTechHeadUserId(userId, commodityId, userNick, orderId, status, techUserName, startTime, endTime, null);

                tksl = tOrderMapper.selectCountByTechHeadUserId(userId, commodityId, userNick, orderId, status, techUserName, startTime, endTime, "5");

                break;
            case 6://技术经理
                // Role 6 passes customerUserName and techHeadUserId here, while its bill
                // counterpart passes techUserName.
                tOrderList = tOrderMapper.selectOrderPageByTechManagerUserId(skipPageNo, limit, userId, commodityId, userNick, orderId, status, customerUserName, techHeadUserId, startTime, endTime);
                count = tOrderMapper.selectCountByTechManagerUserId(userId, commodityId, userNick, orderId, status, customerUserName, techHeadUserId, startTime, endTime, null);

                tksl = tOrderMapper.selectCountByTechManagerUserId(userId, commodityId, userNick, orderId, status, customerUserName, techHeadUserId, startTime, endTime, "5");

                break;
            case 7://项目经理


                // The project list is narrowed as in alipaySelectListData. Then the page, both
                // counts and both totals are all scoped by that list.
                List<TProject> tProjectList = tProjectMapper.selectProjectByUserId(userId);
                if (!ObjectUtils.isEmpty(projectId) && !projectId.equals("ALL")) {
                    tProjectList.removeIf(p -> !projectId.equals(p.getId()));
                }
                tOrderList = tOrderMapper.selectOrderPageByProjectId(skipPageNo, limit, tProjectList, commodityId, userNick, orderId, status, startTime, endTime);
                count = tOrderMapper.selectCountByProjectId(tProjectList, commodityId, userNick, orderId, status, startTime, endTime, null);

                tksl = tOrderMapper.selectCountByProjectId(tProjectList, commodityId, userNick, orderId, status, startTime, endTime, "5");

                zje = tOrderMapper.selectSumZjeByUserId(null, tProjectList, roleType, userId, commodityId, userNick, orderId, status, startTime, endTime, null, null);
                tkje = tOrderMapper.selectSumZjeByUserId(null, tProjectList, roleType, userId, commodityId, userNick, orderId, status, startTime, endTime, "5", null);

                break;
            case 8://店铺

                // sellerNick from the current user's row scopes the page, both counts and both
                // totals; a missing row throws NullPointerException.
                TUser tUser = tUserMapper.selectUserById(userId);
                tOrderList = tOrderMapper.selectOrderPageBySellerNick(skipPageNo, limit, tUser.getSellerNick(), commodityId, userNick, orderId, status, startTime, endTime);
                count = tOrderMapper.selectCountBySellerNick(tUser.getSellerNick(), commodityId, userNick, orderId, status, startTime, endTime, null);

                tksl = tOrderMapper.selectCountBySellerNick(tUser.getSellerNick(), commodityId, userNick, orderId, status, startTime, endTime, "5");

                zje = tOrderMapper.selectSumZjeByUserId(tUser.getSellerNick(), null, roleType, userId, commodityId, userNick, orderId, status, startTime, endTime, null, null);
                tkje = tOrderMapper.selectSumZjeByUserId(tUser.getSellerNick(), null, roleType, userId, commodityId, userNick, orderId, status, startTime, endTime, "5", null);
                break;
            case 9://管理员

                tOrderList = tOrderMapper.selectOrderPage(skipPageNo, limit, commodityId, userNick, orderId, status, startTime, endTime);
                count = tOrderMapper.selectCount(commodityId, userNick, orderId, status, startTime, endTime, null, null);

                tksl = tOrderMapper.selectCount(commodityId, userNick, orderId, status, startTime, endTime, "5", null);


                zje = tOrderMapper.selectSumZje(commodityId, userNick, orderId, status, startTime, endTime, null, null);
                tkje = tOrderMapper.selectSumZje(commodityId, userNick, orderId, status, startTime, endTime, "5", null);

                break;
            default:
                break;
        }


        jsonObject.put("data", tOrderList);//Page记录数
        jsonObject.put("count", count);//Page记录数
        jsonObject.put("code", 0);

        // msg holds zdl, which mirrors count, plus zje, tkje and tksl for the same filter set.
        JSONObject jsonObject1 = new JSONObject();
        jsonObject1.put("zdl", count);
        jsonObject1.put("zje", zje);
        jsonObject1.put("tkje", tkje);
        jsonObject1.put("tksl", tksl);
        jsonObject.put("msg", jsonObject1);

        return jsonObject.toJSONString();

    }

    @GetMapping(path = "subscribe")
    public SseEmitter push(HttpServletRequest request) throws IOException {
        // The session must hold userId and a role that is "admin" or numeric. Otherwise toString
        // or Integer.valueOf throws before an emitter is created.
        HttpSession session = request.getSession();
        String userId = session.getAttribute("userId").toString();
        String role = session.getAttribute("role").toString();
        if (role.equals("admin")) {
            role = "1";
        }
        Integer roleType = Integer.valueOf(role);

        // 超时时间
        SseEmitter sseEmitter = new SseEmitter(60 * 60 * 1000L);

        // The emitter's timeout is 60 * 60 * 1000 = 3,600,000 ms, one hour. It is stored under
        // userId + "_" + roleType, for example "15_4", so a second subscribe from the same user
        // and role replaces the earlier emitter. sseCache holds the same map object as
        // MainConttroller.sseCache, so entries put here are visible there.
        sseCache.put(userId + "_" +roleType, sseEmitter);

        // 注册回调
        sseEmitter.onTimeout(() -> {
            // On timeout the entry under this key is removed. Removal goes by key alone, so if a
            // newer emitter has since been stored under the same key, that newer one is what gets
            // removed.
            System.out.println(userId + "sse超时");
            sseCache.remove(userId + "_" + roleType);
        });

        // Returning the emitter keeps the HTTP response open for events until it completes or
        // reaches the one-hour timeout.
        return sseEmitter;
    }
}
