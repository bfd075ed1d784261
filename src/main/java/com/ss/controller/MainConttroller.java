/*
 * Serves the layui back-office pages under /ptUser. View handlers fill request attributes for
 * templates, JSON handlers return paginated order, alipay and cost rows, and POST handlers change
 * a password, set the people on an order or insert cost rows. Role-aware handlers read "userId"
 * and "role" from the HTTP session, turn the role string "admin" into code 1, and pick a different
 * mapper query for each numeric role code. List handlers turn page and limit into a row offset of
 * (page - 1) * limit and answer with a JSON object holding data, count, code 0 and, for some, a
 * msg object of aggregate figures. The subscribe handler registers a server-sent-events emitter in
 * the static sseCache map keyed by user and role, and removes it when it times out.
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
import java.util.concurrent.ConcurrentHashMap;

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

/**
 * <p>
 * 前端控制器
 * </p>
 */
@Controller
@RequestMapping("/ptUser")
public class MainConttroller {
    /**
     * Injected by Spring into fields; the handlers load and store all order, alipay, cost, project
     * and user rows through these five mappers.
     */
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
    /**
     * Static, so one value is shared by every request and thread; the handlers below each declare
     * a local userId read from the session, which shadows this field inside them.
     */
    public static String userId;
    /**
     * Open SSE emitters keyed by "<userId>_<roleType>", e.g. "12_1" for user 12 logged in as
     * admin. A concurrent map is used because subscribe and the timeout callback can run on
     * different threads; a second subscribe with the same key replaces the earlier entry.
     */
    public static Map<String, SseEmitter> sseCache = new ConcurrentHashMap<>();

    /**
     * Only resolves a view name; the view resolver finds the template.
     */
    @GetMapping("/password")
    public String password() {
        return "layui/password";
    }

    /**
     * Lists the roles a username holds. Each user row returned for the name is reduced to a fresh
     * TUser that carries only its roleId, so roleList exposes nothing else from those rows. An
     * unknown name gives an empty roleList, and a name held by several rows gives one entry per
     * row, duplicates included.
     */
    @GetMapping("/selectRole")
    public String selectRole(HttpServletRequest request) {
        String userName = request.getParameter("username");
        String  passwod = DigestUtils.md5Hex(request.getParameter("password")).toUpperCase();

        List<TUser> tUserList = tUserMapper.selectUser(userName);
        List<TUser> tUserList1 = new ArrayList<>();
        for (TUser tUser:tUserList){
            TUser tUser1 = new TUser();
            tUser1.setRoleId(tUser.getRoleId());
            tUserList1.add(tUser1);
        }
        request.setAttribute("roleList", tUserList1 );
        return "layui/selectRole";

    }
    /**
     * Changes the session user's password; the session must hold "userId", or toString on the
     * missing attribute fails. Checks run in this order: unknown user, then new and repeated
     * password differing, then the upper-case MD5 hex of oldPassword compared with the stored
     * userPwd. The new hash is written only when all checks pass, and an update count above zero
     * means success.
     */
    @PostMapping("/setMyPass")
    @ResponseBody
    public Result setMyPass(HttpServletRequest request){
        String oldPassword = request.getParameter("oldPassword");
        String password = request.getParameter("password");
        String repassword = request.getParameter("repassword");
        HttpSession session     = request.getSession();
        Integer         userId = Integer.valueOf(session.getAttribute("userId").toString());
        // md5Hex yields 32 lower-case hex characters and String.equals is case-sensitive, so the
        // upper-casing must match the form in which userPwd is stored and in which the new hash is
        // written below.
        String  passwod = DigestUtils.md5Hex(oldPassword).toUpperCase();
        TUser tUser = tUserMapper.selectUserById(userId);
        if (tUser == null){
            return Result.failed("密码错误！");
        }else if (!password.equals(repassword)){
            return Result.failed("密码不一致！");
        }else {
            if (passwod.equals(tUser.getUserPwd())){
                // At this point repassword equals password, so hashing either one gives the same
                // value; using the same upper-case form keeps the next change's old-password check
                // comparable.
                repassword = DigestUtils.md5Hex(repassword).toUpperCase();
                // Zero updated rows is reported as a failed change, not as an exception.
                Integer num = tUserMapper.updataUserPwd( userId,repassword);
                if (num>0){
                    return Result.success("修改成功");

                }else {
                    return Result.failed("修改失败");
                }
            }else {
                return   Result.failed("密码错误");
            }
        }
    }

    //后台页面
    @GetMapping("/htConfigMain")
    public String shopConfigLayui() {
        // Only resolves the view name of the back-office main page.
        return "layui/indexLay";
    }

    //利润核算
    @GetMapping("/lrhsSelect")
    public String lrhsSelect(HttpServletRequest request) {
        // Only resolves the view name; the rows come from lrhsSelectListData.
        return "layui/lrhsSelect";
    }

    /**
     * Returns one page of cost rows with a computed lr on each row. When costDay is given it must
     * be a range "A - B", which is split on " - " into start A and end B; without that separator
     * the [1] index throws. selectType falls back to 1 when absent or empty, and page and limit
     * must be numeric or Integer.valueOf throws.
     */
    @GetMapping("/lrhsSelectListData")
    @ResponseBody
    public String lrhsSelectListData(HttpServletRequest request) {
        JSONObject jsonObject = new JSONObject();
        Integer page = Integer.valueOf(request.getParameter("page"));
        Integer limit = Integer.valueOf(request.getParameter("limit"));
        String costDay = request.getParameter("costDay");
        String costMonth = request.getParameter("costMonth");
        String startTime=null;
        String endTime=null;
        if (!ObjectUtils.isEmpty(costDay)){
            startTime = costDay.split(" - ")[0];
            endTime = costDay.split(" - ")[1];
        }
        Integer selectType=1;
        if (!ObjectUtils.isEmpty(request.getParameter("selectType"))) {
            selectType = Integer.valueOf(request.getParameter("selectType"));
        }
        // Row offset for the page: page 3 with limit 10 skips 20 rows, and page 1 skips none.
        Integer skipPageNo = (page - 1) * limit;
        List<TAlipayCost> tAlipayCostList = tAlipayCostMapper.selectCostPage(skipPageNo, limit,  selectType,startTime,endTime,costMonth);
        // The count query takes the same filters plus a literal 1 in its second slot, so count
        // covers the whole filtered set and not just the current page.
        Integer count = tAlipayCostMapper.selectCostCount(  selectType,1,startTime,endTime,costMonth);
        for (TAlipayCost bean:tAlipayCostList){
            // Sums the costs as the absolute values of tk and zc, so their sign does not matter,
            // plus seven cost fields added as stored; lr is sr minus that sum. Example: sr 100, tk
            // -10, zc 5, jsxhCost 20 and the other costs 0 give 10 + 5 + 20 = 35, so lr is 65. Any
            // null field makes the BigDecimal call throw.
            BigDecimal zc = bean.getTk().abs().add(bean.getZc().abs()).add(bean.getJsxhCost()).add(bean.getXmptCost()).add(bean.getXmqtCost()).add(bean.getXmrygzCost()).add(bean.getXmrysbCost()).add(bean.getXmzrfcCost()).add(bean.getZtcCost());
            bean.setLr(bean.getSr().subtract(zc));
        }
        jsonObject.put("data", tAlipayCostList);
        jsonObject.put("count", count);
        jsonObject.put("code", 0);
        return jsonObject.toJSONString();
    }

    /**
     * 修改订单
     */
    @PostMapping("/modTbYcOrder")
    @ResponseBody
    public Object modTbYcOrder(HttpServletRequest request) {

        // Sets project, customer and tech people on the order identified by tid. techUserId and
        // customerUserId arrive as "id@@name@@parentId" and projectId as "id@@name"; for example
        // "7@@x@@3" gives user 7, name x and parent 3. A missing part throws on the array index or
        // in Integer.valueOf. The order row is updated through updateYcOrder, and the handler
        // returns "ok" or "error" depending on whether any row changed.
        String tid = request.getParameter("tid");
        String techUserIdStr = request.getParameter("techUserId");
        String projectIdStr = request.getParameter("projectId");
        String customerUserIdStr = request.getParameter("customerUserId");


        Integer techUserId =Integer.valueOf( techUserIdStr.split("@@")[0] );
        String techUserName =  techUserIdStr.split("@@")[1];
        Integer techUserFatherUserId = Integer.valueOf( techUserIdStr.split("@@")[2] );
        Integer projectId = Integer.valueOf( projectIdStr.split("@@")[0] );
        String projectName =  projectIdStr.split("@@")[1];
        Integer customerUserId = Integer.valueOf( customerUserIdStr.split("@@")[0] );
        String customerUserName =  customerUserIdStr.split("@@")[1];
        Integer customerUserFatherUserId = Integer.valueOf( customerUserIdStr.split("@@")[2] );

        // Three lookups resolve display names: the customer's parent, the tech user's parent
        // (stored as tech head) and, one hop further, the head's own parent (stored as tech
        // manager). Each user must exist, or the getUserName call on it below fails.
        TUser customerSerUser = tUserMapper.selectUserById(customerUserFatherUserId);
        TUser techHeadUser = tUserMapper.selectUserById(techUserFatherUserId);
        TUser techManagerUser = tUserMapper.selectUserById(techHeadUser.getFatherUserId());


        TOrder tOrder= new TOrder();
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
        // The manager id is not a request parameter; it comes from the head user's fatherUserId,
        // so it always follows the stored user hierarchy.
        tOrder.setTechManagerUserId(techHeadUser.getFatherUserId());
        tOrder.setTechManagerUserName(techManagerUser.getUserName());
        tOrder.setTid(tid);

        Integer num = tOrderMapper.updateYcOrder( tOrder );
        if (num>0){
            return "ok";
        }else {
            return "error";
        }
    }

    /**
     * 修改支付宝订单
     */
    @PostMapping("/modYcOrder")
    @ResponseBody
    public Object modYcOrder(HttpServletRequest request) {

        // Uses the same "@@" parsing and hierarchy lookup as modTbYcOrder, but fills a TAlipay and
        // updates the alipay row whose accountLogId equals the raw parameter. It returns "ok" or
        // "error" depending on the updated row count.
        String accountLogIdStr = request.getParameter("accountLogId");
        String techUserIdStr = request.getParameter("techUserId");
        String projectIdStr = request.getParameter("projectId");
        String customerUserIdStr = request.getParameter("customerUserId");


        Integer techUserId =Integer.valueOf( techUserIdStr.split("@@")[0] );
        String techUserName =  techUserIdStr.split("@@")[1];
        Integer techUserFatherUserId = Integer.valueOf( techUserIdStr.split("@@")[2] );
        Integer projectId = Integer.valueOf( projectIdStr.split("@@")[0] );
        String projectName =  projectIdStr.split("@@")[1];
        Integer customerUserId = Integer.valueOf( customerUserIdStr.split("@@")[0] );
        String customerUserName =  customerUserIdStr.split("@@")[1];
        Integer customerUserFatherUserId = Integer.valueOf( customerUserIdStr.split("@@")[2] );

        TUser customerSerUser = tUserMapper.selectUserById(customerUserFatherUserId);
        TUser techHeadUser = tUserMapper.selectUserById(techUserFatherUserId);
        TUser techManagerUser = tUserMapper.selectUserById(techHeadUser.getFatherUserId());


        TAlipay tAlipay= new TAlipay();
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
        tAlipay.setAccountLogId(accountLogIdStr);

        Integer num = tAlipayMapper.updateYcOrder( tAlipay );
        if (num>0){
            return "ok";
        }else {
            return "error";
        }

    }

    @GetMapping("/ycTbform")
    public String ycTbform(HttpServletRequest request, HttpServletResponse response) {
        // Fills the order edit form: tid is passed back through, along with all projects and five
        // user lists selected by role types 2 to 6 under the attribute names shown.
        String tid = request.getParameter("tid");
        request.setAttribute("tid"  , tid);
        request.setAttribute("allProject"  , tProjectMapper.selectProject() );
        request.setAttribute("customerUser"  , tUserMapper.selectUserByRoleType(2) );
        request.setAttribute("customerSerUser"  , tUserMapper.selectUserByRoleType(3) );
        request.setAttribute("techUser"  , tUserMapper.selectUserByRoleType(4) );
        request.setAttribute("techHeadUser"  , tUserMapper.selectUserByRoleType(5) );
        request.setAttribute("techManagerUser"  , tUserMapper.selectUserByRoleType(6) );
        return "layui/ycTbform";
    }
    @GetMapping("/ycZfbform")
    public String ycZfbform(HttpServletRequest request, HttpServletResponse response) {
        // Like ycTbform, but also loads the alipay row for accountLogId and exposes it as tAlipay;
        // that attribute holds whatever the mapper returns when no row matches.
        String accountLogId = request.getParameter("accountLogId");
        TAlipay tAlipay = tAlipayMapper.selectAlipayByAccountLogId(  accountLogId );
        request.setAttribute("tAlipay"  , tAlipay);
        request.setAttribute("allProject"  , tProjectMapper.selectProject() );
        request.setAttribute("customerUser"  , tUserMapper.selectUserByRoleType(2) );
        request.setAttribute("customerSerUser"  , tUserMapper.selectUserByRoleType(3) );
        request.setAttribute("techUser"  , tUserMapper.selectUserByRoleType(4) );
        request.setAttribute("techHeadUser"  , tUserMapper.selectUserByRoleType(5) );
        request.setAttribute("techManagerUser"  , tUserMapper.selectUserByRoleType(6) );
        return "layui/ycZfbform";
    }

    //异常淘宝
    @GetMapping("/ycTbSelect")
    public String ycTbSelect(HttpServletRequest request) {
        // Only supplies every project as projectList before resolving the view.
        request.setAttribute("projectList"  , tProjectMapper.selectProject() );
        return "layui/ycTbSelect";
    }

    @GetMapping("/ycSelect")
    public String ycSelect(HttpServletRequest request) {
        // Same as ycTbSelect for the other view: every project as projectList.
        request.setAttribute("projectList"  , tProjectMapper.selectProject() );
        return "layui/ycSelect";
    }

    //利润核算
    @GetMapping("/lrhs")
    public String lrhs(HttpServletRequest request) {
        // Supplies every project as allProject for the cost entry view.
        request.setAttribute("allProject",tProjectMapper.selectProject());
        return "layui/lrhs";
    }

    /**
     * Spring binds request parameters onto tAlipayCost by property name. At most one cost row is
     * inserted per costDay and projectId pair. If a row already exists for that pair, "001" is
     * returned and nothing is written; otherwise the result is "ok" or "error" depending on the
     * insert count.
     */
    @PostMapping("/addLrhs")
    @ResponseBody
    public Object addLrhs(HttpServletRequest request, TAlipayCost tAlipayCost) {

        TAlipayCost tAlipayCost1 = tAlipayCostMapper.selectByDayAndProjectId( tAlipayCost.getCostDay(),tAlipayCost.getProjectId());
        if (!ObjectUtils.isEmpty(tAlipayCost1)){
            return "001";
        }
        Integer num = tAlipayCostMapper.addCost( tAlipayCost);
        if (num>0){
            return "ok";
        }else {
            return "error";
        }
    }

    //异常淘宝订单
    @GetMapping("/orderYcSelectListData")
    @ResponseBody
    public String orderYcSelectListData(HttpServletRequest request) {
        // Returns paginated orders using the same offset rule as the other list handlers. created
        // and username are passed to the mapper as given, without being split into a range. Each
        // order then gets a display label from its numeric status.
        JSONObject jsonObject = new JSONObject();
        Integer page = Integer.valueOf(request.getParameter("page"));
        Integer limit = Integer.valueOf(request.getParameter("limit"));
        String tid = request.getParameter("tid");
        String projectId = request.getParameter("projectId");
        String createdTime = request.getParameter("created");
        String username = request.getParameter("username");
        Integer skipPageNo = (page - 1) * limit;
        List<TOrder> tOrderList = tOrderMapper.selectOrderPageYc(skipPageNo, limit, tid, projectId, createdTime,username);
        Integer count = tOrderMapper.selectCountYc( tid, projectId, createdTime,username);
        //设置中文状态名称
        for (TOrder order : tOrderList) {
            // Status codes without a case, such as 2, leave statusStr as loaded, and 5 and 6 share
            // one label; getStatus is unboxed by the switch, so it must not be null.
            switch (order.getStatus()) {
                case -2:
                    order.setStatusStr("没有创建外部交易");
                    break;
                case 0:
                    order.setStatusStr("未付款");
                    break;
                case 1:
                    order.setStatusStr("未发货" );
                    break;

                case 3:
                    order.setStatusStr("已发货");
                    break;
                case 4:
                    order.setStatusStr("交易完成" );
                    break;
                case 5:
                case 6:
                    order.setStatusStr("退款");
                    break;
            }

        }

        jsonObject.put("data", tOrderList);
        jsonObject.put("count", count);
        jsonObject.put("code", 0);
        return jsonObject.toJSONString();
    }

    //支付宝淘宝订单
    @GetMapping("/alipayYcSelectListData")
    @ResponseBody
    public String alipayYcSelectListData(HttpServletRequest request) {
        // Same response shape as orderYcSelectListData, but for alipay rows and with no
        // status-label step; the created parameter is passed whole as transDt.
        JSONObject jsonObject = new JSONObject();
        Integer page = Integer.valueOf(request.getParameter("page"));
        Integer limit = Integer.valueOf(request.getParameter("limit"));
        String tid = request.getParameter("tid");
        String projectId = request.getParameter("projectId");
        String transDt = request.getParameter("created");
        String username = request.getParameter("username");
        System.out.println(username);
        Integer skipPageNo = (page - 1) * limit;
        List<TAlipay> tAlipayList = tAlipayMapper.selectTAlipayPageYc(skipPageNo, limit, tid, projectId, transDt,username);
        Integer count = tAlipayMapper.selectCountYc(  tid, projectId, transDt,username);

        jsonObject.put("data", tAlipayList);
        jsonObject.put("count", count);
        jsonObject.put("code", 0);
        return jsonObject.toJSONString();
    }

    /**
     * Builds dashboard figures scoped by role. Codes 1 and 9 get global figures; 2 to 6 filter by
     * the session user's id in the column matching the role; 7 filters by the projects linked to
     * the user and 8 by the user's sellerNick. Every branch sets the same four attributes, jdSl,
     * jdJe, jdSlT and jdJeT; any other code sets none, and the view still renders.
     */
    @GetMapping("/console")
    public String console(HttpServletRequest request) {
        HttpSession session = request.getSession();
        Integer userId=Integer.valueOf( session.getAttribute("userId").toString() );
        String role = session.getAttribute("role").toString();
        // "admin" is the one non-numeric role value accepted: it is mapped to "1" before
        // Integer.valueOf, and any other non-numeric role throws NumberFormatException.
        if (role.equals("admin")){
            role = "1";
        }
        Integer roleType = Integer.valueOf(role);

        switch (roleType) {
            case 9:
            case 1: //admin
                request.setAttribute("jdSl", tOrderMapper.selectJdSl());
                request.setAttribute("jdJe", tOrderMapper.selectJdJe());
                request.setAttribute("jdSlT", tOrderMapper.selectJdTSl());
                request.setAttribute("jdJeT", tOrderMapper.selectJdTJe());
                break;
            case 2: //客户信息
                request.setAttribute("jdSl", tOrderMapper.selectJdSlByCustomerUserId(userId));
                request.setAttribute("jdJe", tOrderMapper.selectJdJeByCustomerUserId(userId));
                request.setAttribute("jdSlT", tOrderMapper.selectJdTSlByCustomerUserId(userId));
                request.setAttribute("jdJeT", tOrderMapper.selectJdTJeByCustomerUserId(userId));
                break;
            case 3: //客服经理
                request.setAttribute("jdSl", tOrderMapper.selectJdSlByCustomerSerUserId(userId));
                request.setAttribute("jdJe", tOrderMapper.selectJdJeByCustomerSerUserId(userId));
                request.setAttribute("jdSlT", tOrderMapper.selectJdTSlByCustomerSerUserId(userId));
                request.setAttribute("jdJeT", tOrderMapper.selectJdTJeByCustomerSerUserId(userId));
                break;
            case 4: //接单客服
                request.setAttribute("jdSl", tOrderMapper.selectJdSlByTechUserId(userId));
                request.setAttribute("jdJe", tOrderMapper.selectJdJeByTechUserId(userId));
                request.setAttribute("jdSlT", tOrderMapper.selectJdTSlByTechUserId(userId));
                request.setAttribute("jdJeT", tOrderMapper.selectJdTJeByTechUserId(userId));
                break;
            case 5: //专家服务
                request.setAttribute("jdSl", tOrderMapper.selectJdSlByTechHeadUserId(userId));
                request.setAttribute("jdJe", tOrderMapper.selectJdJeByTechHeadUserId(userId));
                request.setAttribute("jdSlT", tOrderMapper.selectJdTSlByTechHeadUserId(userId));
                request.setAttribute("jdJeT", tOrderMapper.selectJdTJeByTechHeadUserId(userId));
                break;
            case 6: //技术经理
                request.setAttribute("jdSl", tOrderMapper.selectJdSlByTechManagerUserId(userId));
                request.setAttribute("jdJe", tOrderMapper.selectJdJeByTechManagerUserId(userId));
                request.setAttribute("jdSlT", tOrderMapper.selectJdTSlByTechManagerUserId(userId));
                request.setAttribute("jdJeT", tOrderMapper.selectJdTJeByTechManagerUserId(userId));
                break;
            case 7: //项目经理
                // The projects tied to this user are handed to all four queries, so role 7 figures
                // cover only those projects.
                List<TProject> tProjectList = tProjectMapper.selectProjectByUserId(userId);

                request.setAttribute("jdSl", tOrderMapper.selectJdSlByProjectId(tProjectList ));
                request.setAttribute("jdJe", tOrderMapper.selectJdJeByProjectId(tProjectList ));
                request.setAttribute("jdSlT", tOrderMapper.selectJdTSlByProjectId(tProjectList ));
                request.setAttribute("jdJeT", tOrderMapper.selectJdTJeByProjectId(tProjectList ));
                break;
            case 8: //普通客服
                // The user row is reloaded only to read sellerNick, which scopes all four figures;
                // the row must exist or getSellerNick fails.
                TUser tUser = tUserMapper.selectUserById( userId );
                request.setAttribute("jdSl", tOrderMapper.selectJdSlBySellerNick(tUser.getSellerNick() ));
                request.setAttribute("jdJe", tOrderMapper.selectJdJeBySellerNick(tUser.getSellerNick() ));
                request.setAttribute("jdSlT", tOrderMapper.selectJdTSlBySellerNick(tUser.getSellerNick() ));
                request.setAttribute("jdJeT", tOrderMapper.selectJdTJeBySellerNick(tUser.getSellerNick() ));

                break;

            default:
        }
        return "layui/console";
    }


    //架单
    @GetMapping("/jdSelect")
    public String jdSelect(HttpServletRequest request) {
        // Prepares the order filter page. Role 6 also gets the users whose father is the session
        // user, as techHeadList. Every role gets the projects linked to its own user id as
        // projectList.
        HttpSession session = request.getSession();
        Integer userId=Integer.valueOf( session.getAttribute("userId").toString() );
        String role = session.getAttribute("role").toString();
        if (role.equals("admin")){
            role = "1";
        }
        Integer roleType = Integer.valueOf(role);
        if (roleType==6){
            request.setAttribute("techHeadList" , tUserMapper.selectUserByFatherId(userId));
        }
        request.setAttribute("projectList" , tProjectMapper.selectProjectByUserId(userId ));
        return "layui/jdSelect";
    }

    //支付宝
    @GetMapping("/zfbSelect")
    public String zfbSelect(HttpServletRequest request) {
        // Same as jdSelect, except that projectList holds every project regardless of the user.
        HttpSession session = request.getSession();
        Integer userId=Integer.valueOf( session.getAttribute("userId").toString() );
        String role = session.getAttribute("role").toString();
        if (role.equals("admin")){
            role = "1";
        }
        Integer roleType = Integer.valueOf(role);
        if (roleType==6){
            request.setAttribute("techHeadList" , tUserMapper.selectUserByFatherId(userId));
        }
        request.setAttribute("projectList" , tProjectMapper.selectProject( ));
        return "layui/zfbSelect";
    }

    //支付宝订单
    @GetMapping("/alipaySelectListData")
    @ResponseBody
    public String alipaySelectListData(HttpServletRequest request) {
        // Returns paginated alipay rows scoped by role, plus a total zje inside msg. When created
        // is given it is a range "A - B", split into start and end. For roles other than 7 and 8,
        // zje comes from the generic per-user sum before the switch; 7 and 8 compute it inside
        // their own branch with their own scope. Role 2 is left with an empty list and count 0,
        // and codes without a case, such as 3, return the same but still carry the generic zje.
        JSONObject jsonObject = new JSONObject();

        HttpSession session = request.getSession();
        String role = session.getAttribute("role").toString();
        if (role.equals("admin")){
            role = "1";
        }
        Integer roleType = Integer.valueOf(role);
        Integer userId=Integer.valueOf( session.getAttribute("userId").toString() );
        Integer page = Integer.valueOf(request.getParameter("page"));
        Integer limit = Integer.valueOf(request.getParameter("limit"));
        String alipayOrderNo = request.getParameter("alipayOrderNo");
        String tid = request.getParameter("tid");
        String techUserName = request.getParameter("techUserName");
        String techHeadUserId = request.getParameter("techHeadUserId");
        String projectId = request.getParameter("projectId");
        String createdTime = request.getParameter("created");

        String startTime=null;
        String endTime=null;
        if (!ObjectUtils.isEmpty(createdTime)){
            startTime = createdTime.split(" - ")[0];
            endTime = createdTime.split(" - ")[1];
        }
        Integer skipPageNo = (page - 1) * limit;
        List<TAlipay> tAlipayList = new ArrayList<>();
        Integer count = 0;
        BigDecimal zje = null;
        if ( roleType != 7&&roleType != 8 ){
            zje = tAlipayMapper.selectSumZjeByUserId(null,null,roleType,userId,  alipayOrderNo, tid, startTime,endTime,projectId);
        }
        switch (roleType) {
            case 1://admin
            case 9://admin子账户
                //根据角色查询
                tAlipayList = tAlipayMapper.selectTAlipayPage(skipPageNo, limit, alipayOrderNo, tid, startTime, endTime,projectId);
                count = tAlipayMapper.selectCount( alipayOrderNo, tid, startTime, endTime,projectId);
                break;
            case 2: //客户信息//禁用
                break;
            case 4://接单客服
                //根据角色查询
                tAlipayList = tAlipayMapper.selectTAlipayPageByTechUserId(skipPageNo, limit, userId,alipayOrderNo, tid, startTime, endTime,projectId);
                count = tAlipayMapper.selectCountByTechUserId(userId,  alipayOrderNo, tid, startTime, endTime,projectId);
                break;
            case 5: //专家服务
                //根据角色查询
                tAlipayList = tAlipayMapper.selectTAlipayPageByTechHeadUserId(skipPageNo, limit, userId,alipayOrderNo, tid, techUserName, startTime, endTime,projectId);
                count = tAlipayMapper.selectCountByTechHeadUserId(userId,alipayOrderNo, tid, techUserName, startTime, endTime,projectId);
                break;
            case 6://技术经理
                //根据角色查询
                tAlipayList = tAlipayMapper.selectTAlipayPageByTechManagerUserId(skipPageNo, limit, userId,alipayOrderNo, tid, techUserName, techHeadUserId, startTime, endTime,projectId);
                count = tAlipayMapper.selectCountByTechManagerUserId(userId,  alipayOrderNo, tid, techUserName, techHeadUserId, startTime, endTime,projectId);
                break;
            case 7: //项目经理
                //根据角色查询
                List<TProject> tProjectList = tProjectMapper.selectProjectByUserId(userId);
                // Role 7 scope: the projects linked to the user, narrowed to those whose id equals
                // projectId unless projectId is empty or "ALL". removeIf edits the list in place,
                // so the mapper must return a modifiable list. The same narrowed list feeds the
                // sum, page and count queries, so all three agree.
                if (!ObjectUtils.isEmpty(projectId)){
                    if (!projectId.equals("ALL")){
                        tProjectList.removeIf(p -> !projectId.equals(p.getId()));
                    }
                }

                zje = tAlipayMapper.selectSumZjeByUserId(null,tProjectList,roleType,userId,  alipayOrderNo, tid, startTime,endTime,projectId);

                tAlipayList = tAlipayMapper.selectTAlipayPageByProjectId(skipPageNo, limit, tProjectList, alipayOrderNo, tid, techUserName, techHeadUserId, projectId,startTime,endTime);
                count = tAlipayMapper.selectCountByProjectId(tProjectList, alipayOrderNo, tid, techUserName, techHeadUserId, projectId,startTime,endTime);
                break;
            case 8://普通客服
                //根据角色查询
                TUser tUser = tUserMapper.selectUserById(userId);
                // Role 8 scope: every query takes the session user's sellerNick, so the user row
                // loaded just above must exist.
                tAlipayList = tAlipayMapper.selectTAlipayPageBySellerNick(skipPageNo, limit, alipayOrderNo, tid, tUser.getSellerNick(), startTime, endTime,projectId);
                count = tAlipayMapper.selectCountBySellerNick(  alipayOrderNo, tid, tUser.getSellerNick(), startTime, endTime,projectId);

                zje = tAlipayMapper.selectSumZjeByUserId(tUser.getSellerNick(),null,roleType,userId,  alipayOrderNo, tid, startTime,endTime,projectId);
                break;
            default:
        }
        //设置中文状态名称
        for (TAlipay order : tAlipayList) {
            // 999 is a sentinel with no case, so a null status gets an empty label through default
            // instead of failing on unboxing.
            int status=999;
            if (!ObjectUtils.isEmpty(order.getStatus())){
                status = order.getStatus();
            }
            switch (status) {
                case -2:
                    order.setStatusStr("没有创建外部交易");
                    break;
                case 0:
                    order.setStatusStr("未付款");
                    break;
                case 1:
                    order.setStatusStr("未发货" );
                    break;
                case 3:
                    order.setStatusStr("已发货");
                    break;
                case 4:
                    order.setStatusStr("交易完成" );
                    break;
                case 5:
                case 6:
                    order.setStatusStr("退款");
                    break;
                default:
                    order.setStatusStr("");
                    break;
            }

        }

        // data and count feed the table, code 0 is fixed, and msg wraps the single figure zje.
        jsonObject.put("data", tAlipayList);
        jsonObject.put("count", count);
        jsonObject.put("code", 0);
        JSONObject jsonObject1 = new JSONObject();
        jsonObject1.put("zje", zje);
        jsonObject.put("msg", jsonObject1);
        return jsonObject.toJSONString();
    }

    /**
     * Returns paginated orders scoped by role, plus six figures in msg: count, countW, zje, zjeW,
     * tkje and tksl. When created is given it is a range "A - B", split into start and end. Before
     * the labels are set, each row's refund fields are normalized, so every row carries a refund
     * amount and a refundStatus string. The figures start at zero, so a role code without a case
     * still returns numbers instead of nulls.
     */
    @GetMapping("/jdSelectListData")
    @ResponseBody
    public String jdSelectListData(HttpServletRequest request) {
        JSONObject jsonObject = new JSONObject();

        HttpSession session = request.getSession();
        String role = session.getAttribute("role").toString();
        if (role.equals("admin")){
            role = "1";
        }
        Integer roleType = Integer.valueOf(role);

        Integer userId=Integer.valueOf( session.getAttribute("userId").toString() );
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
        String createdTime = request.getParameter("created");

        String startTime=null;
        String endTime=null;
        if (!ObjectUtils.isEmpty(createdTime)){
            startTime = createdTime.split(" - ")[0];
            endTime = createdTime.split(" - ")[1];
        }
        Integer skipPageNo = (page - 1) * limit;
        List<TOrder> tOrderList = new ArrayList<>();
        Integer count = 0;
        Integer countW = 0;
        BigDecimal zje = BigDecimal.ZERO;
        BigDecimal zjeW = BigDecimal.ZERO;
        BigDecimal tkje = BigDecimal.ZERO;
        Integer tksl = 0;

        // Generic aggregates for every role except 7 and 8: countW, zje, zjeW and tkje come from
        // per-user queries. Roles 2 to 6 keep these values, the admin branch overwrites them and
        // roles 7 and 8 compute their own. The last two arguments select variants: "5" in the
        // second-to-last slot gives the tkje figure and "0" in the last slot gives zjeW.
        if ( roleType != 7&&roleType != 8 ){

            countW = tOrderMapper.selectCountWfk(null,null,roleType,userId,  commodityId,userNick,orderId,status,startTime,endTime,null);
            zje = tOrderMapper.selectSumZjeByUserId(null,null,roleType,userId,  commodityId,userNick,orderId,status,startTime,endTime,null,null);
            zjeW = tOrderMapper.selectSumZjeByUserId(null,null,roleType,userId,  commodityId,userNick,orderId,status,startTime,endTime,null,"0");
            tkje = tOrderMapper.selectSumZjeByUserId(null,null,roleType,userId,  commodityId,userNick,orderId,status,startTime,endTime,"5",null);

        }
        // For roles 1 and 9, count, countW and tksl come from selectCount with (null, null),
        // (null, "0") and ("5", null) in the last two slots, and the three sums come from
        // selectSumZje and selectSumZjeT.
        switch (roleType) {
            case 1://admin
            case 9://admin子账户
                //根据角色查询
                tOrderList = tOrderMapper.selectOrderPage(skipPageNo, limit, commodityId, userNick, orderId, status, startTime, endTime);
                count = tOrderMapper.selectCount( commodityId,userNick,orderId,status,startTime,endTime,null,null);
                countW = tOrderMapper.selectCount( commodityId,userNick,orderId,status,startTime,endTime,null,"0");

                tksl = tOrderMapper.selectCount( commodityId,userNick,orderId,status,startTime,endTime,"5",null);
                // An empty status and a status other than "5" run the same three sum queries. Only
                // a status filter of "5" differs: zje and tkje use the "5" variant, and zjeW is
                // set to the same value as zje.
                if (ObjectUtils.isEmpty(status)){
                    zje = tOrderMapper.selectSumZje(commodityId,userNick,orderId,status,startTime,endTime,null,null);
                    zjeW = tOrderMapper.selectSumZje(commodityId,userNick,orderId,status,startTime,endTime,null,"0");
                    tkje =tOrderMapper.selectSumZjeT(commodityId,userNick,orderId,status,startTime,endTime,"5",null);
                }else {
                    if (status.equals("5")){
                        zje = tOrderMapper.selectSumZje(commodityId,userNick,orderId,status,startTime,endTime,"5",null);
                        tkje =tOrderMapper.selectSumZjeT(commodityId,userNick,orderId,status,startTime,endTime,"5",null);
                        zjeW=zje;
                    }else {
                        zje = tOrderMapper.selectSumZje(commodityId,userNick,orderId,status,startTime,endTime,null,null);
                        zjeW = tOrderMapper.selectSumZje(commodityId,userNick,orderId,status,startTime,endTime,null,"0");
                        tkje =tOrderMapper.selectSumZjeT(commodityId,userNick,orderId,status,startTime,endTime,"5",null);
                    }
                }
                break;
            case 2: //客户信息//禁用
                // Roles 2 to 6 set only the page, count and tksl (with "5" in the last slot);
                // countW, zje, zjeW and tkje keep the values computed before the switch.
                tOrderList = tOrderMapper.selectOrderPageByCustomerUserId(skipPageNo, limit, userId,commodityId, userNick, orderId, status, startTime, endTime);
                count = tOrderMapper.selectCountByCustomerUserId(userId,  commodityId,userNick,orderId,status,startTime,endTime,null);
                tksl = tOrderMapper.selectCountByCustomerUserId(userId,  commodityId,userNick,orderId,status,startTime,endTime,"5");
                break;
            case 3: //客服经理
                tOrderList = tOrderMapper.selectOrderPageByCustomerSerUserId(skipPageNo, limit, userId,   commodityId, userNick, orderId, status, customerUserName, startTime, endTime);
                count = tOrderMapper.selectCountByCustomerSerUserId(userId,   commodityId,userNick,orderId,status,customerUserName,startTime,endTime,null);

                tksl = tOrderMapper.selectCountByCustomerSerUserId(userId,   commodityId,userNick,orderId,status,customerUserName,startTime,endTime,"5");

                break;
            case 4://接单客服
                //根据角色查询
                tOrderList = tOrderMapper.selectOrderPageByTechUserId(skipPageNo, limit, userId,commodityId,userNick,orderId,status,startTime,endTime);
                count = tOrderMapper.selectCountByTechUserId(userId,  commodityId,userNick,orderId,status,startTime,endTime,null);
                tksl = tOrderMapper.selectCountByTechUserId(userId,  commodityId,userNick,orderId,status,startTime,endTime,"5");
                break;
            case 5: //专家服务
                //根据角色查询
                tOrderList = tOrderMapper.selectOrderPageByTechHeadUserId(skipPageNo, limit, userId,commodityId,userNick,orderId,status,techUserName,startTime,endTime);
                count = tOrderMapper.selectCountByTechHeadUserId(userId,  commodityId,userNick,orderId,status,techUserName,startTime,endTime,null);
                tksl = tOrderMapper.selectCountByTechHeadUserId(userId,  commodityId,userNick,orderId,status,techUserName,startTime,endTime,"5");
                break;
            case 6://技术经理
                //根据角色查询
                tOrderList = tOrderMapper.selectOrderPageByTechManagerUserId(skipPageNo, limit, userId, commodityId, userNick, orderId, status, customerUserName,techHeadUserId,startTime,endTime);
                count = tOrderMapper.selectCountByTechManagerUserId(userId,  commodityId,userNick,orderId,status,customerUserName,techHeadUserId,startTime,endTime,null);
                tksl = tOrderMapper.selectCountByTechManagerUserId(userId,  commodityId,userNick,orderId,status,customerUserName,techHeadUserId,startTime,endTime,"5");
                break;
            case 7: //项目经理
                //根据角色查询
                List<TProject> tProjectList = tProjectMapper.selectProjectByUserId(userId);
                // Same project narrowing as in alipaySelectListData. All seven role 7 queries take
                // the narrowed list, and countW and the sums use the generic query with that list
                // in place of a sellerNick.
                if (!ObjectUtils.isEmpty(projectId)){
                    if (!projectId.equals("ALL")){
                        tProjectList.removeIf(p -> !projectId.equals(p.getId()));
                    }
                }

                tOrderList = tOrderMapper.selectOrderPageByProjectId(skipPageNo, limit, tProjectList, commodityId, userNick, orderId, status, startTime, endTime);
                count = tOrderMapper.selectCountByProjectId( tProjectList,  commodityId, userNick, orderId, status, startTime, endTime,null);

                countW = tOrderMapper.selectCountWfk(null,tProjectList,roleType,userId,  commodityId,userNick,orderId,status,startTime,endTime,null);
                tksl = tOrderMapper.selectCountByProjectId( tProjectList,  commodityId,userNick,orderId,status,startTime, endTime,"5");

                zje = tOrderMapper.selectSumZjeByUserId(null,tProjectList,roleType,userId,  commodityId,userNick,orderId,status,startTime,endTime,null,null);
                zjeW = tOrderMapper.selectSumZjeByUserId(null,tProjectList,roleType,userId,  commodityId,userNick,orderId,status,startTime,endTime,null,"0");
                tkje = tOrderMapper.selectSumZjeByUserId(null,tProjectList,roleType,userId,  commodityId,userNick,orderId,status,startTime,endTime,"5",null);


                break;
            case 8://普通客服
                //根据角色查询
                TUser tUser = tUserMapper.selectUserById(userId);
                // Role 8 passes the user's sellerNick to every page, count and sum query,
                // including the generic ones, in their first slot.
                tOrderList = tOrderMapper.selectOrderPageBySellerNick(skipPageNo, limit, tUser.getSellerNick(), commodityId, userNick, orderId, status, startTime, endTime);
                count = tOrderMapper.selectCountBySellerNick( tUser.getSellerNick(),commodityId,userNick,orderId,status,startTime,endTime,null);

                countW = tOrderMapper.selectCountWfk(tUser.getSellerNick(),null,roleType,userId,  commodityId,userNick,orderId,status,startTime,endTime,null);
                tksl = tOrderMapper.selectCountBySellerNick( tUser.getSellerNick(),commodityId,userNick,orderId,status,startTime,endTime,"5");


                zje = tOrderMapper.selectSumZjeByUserId(tUser.getSellerNick(),null,roleType,userId,  commodityId,userNick,orderId,status,startTime,endTime,null,null);
                zjeW = tOrderMapper.selectSumZjeByUserId(tUser.getSellerNick(),null,roleType,userId,  commodityId,userNick,orderId,status,startTime,endTime,null,"0");
                tkje = tOrderMapper.selectSumZjeByUserId(tUser.getSellerNick(),null,roleType,userId,  commodityId,userNick,orderId,status,startTime,endTime,"5",null);
                break;
            default:
        }
        //设置中文状态名称
        for (TOrder order : tOrderList) {
            // A non-empty refundStatus clears refundPayment unless the status is "SUCCESS" or the
            // order status is 6. An empty or null refundStatus becomes "", so the string switch
            // below, which throws on null, always has a value. A refundPayment that is still
            // missing then becomes zero.
            if (!ObjectUtils.isEmpty(order.getRefundStatus())){
                if (!(order.getRefundStatus().equals("SUCCESS")||order.getStatus().intValue()==6)){
                    order.setRefundPayment(null);
                }
            }else {
                order.setRefundStatus("");
            }

            if (ObjectUtils.isEmpty(order.getRefundPayment())){
                order.setRefundPayment(BigDecimal.ZERO);
            }
            // Status labels: -2 and 0 share one label, 6 also sets refundPayment to zero, and
            // codes without a case keep statusStr as loaded; the switch unboxes getStatus, so it
            // must not be null.
            switch (order.getStatus()) {
                case -2:
                    order.setStatusStr("等待买家付款");
                    break;
                case 0:
                    order.setStatusStr("等待买家付款");
                    break;
                case 1:
                    order.setStatusStr("未发货" );
                    break;
                case 3:
                    order.setStatusStr("已发货");
                    break;
                case 4:
                    order.setStatusStr("交易成功" );
                    break;
                case 5:
                    order.setStatusStr("交易关闭");
                    break;
                case 6:
                    order.setStatusStr("交易关闭(超时未付款)");
                    order.setRefundPayment(BigDecimal.ZERO);
                    break;
            }

            // Maps refund state codes to display text, and any code without a case becomes "". For
            // "SUCCESS" the text depends on receivedPayment: compareTo returns 1 when it is above
            // zero, so 30.00 gives the partial label, while 0.00 (compareTo returns 0) or a null
            // value gives the full-refund label.
            switch (order.getRefundStatus()) {
                case "WAIT_SELLER_AGREE":
                    order.setRefundStatus("买家已经申请退款，等待卖家同意" );
                    break;
                case "WAIT_BUYER_RETURN_GOODS":
                    order.setRefundStatus("卖家已经同意退款，等待买家退货");
                    break;
                case "WAIT_SELLER_CONFIRM_GOODS":
                    order.setRefundStatus("买家已经退货，等待卖家确认收货" );
                    break;
                case "SELLER_REFUSE_BUYER":
                    order.setRefundStatus("卖家拒绝退款");
                    break;
                case "CLOSED":
                    order.setRefundStatus("退款关闭");
                    break;
                case "SUCCESS":
                    if (!ObjectUtils.isEmpty(order.getReceivedPayment())){
                        if (order.getReceivedPayment().compareTo(BigDecimal.ZERO)==1){
                            order.setRefundStatus("退款成功(部分)");
                        }else {
                            order.setRefundStatus("退款成功");
                        }
                    }
                    else {order.setRefundStatus("退款成功");
                    }
                    break;
                default:
                    order.setRefundStatus("");
                    break;


            }
        }

        // The output carries data and count for the table, a fixed code 0, and msg with zdl (the
        // same number as count), zdlW, zje, zjeW, tkje and tksl.
        jsonObject.put("data", tOrderList);
        jsonObject.put("count", count);
        jsonObject.put("code", 0);
        JSONObject jsonObject1 = new JSONObject();
        jsonObject1.put("zdl", count);
        jsonObject1.put("zdlW", countW);
        jsonObject1.put("zje", zje);
        jsonObject1.put("zjeW", zjeW);
        jsonObject1.put("tkje", tkje);
        jsonObject1.put("tksl", tksl);
        jsonObject.put("msg", jsonObject1);

        return jsonObject.toJSONString();
    }

    /**
     * Opens an SSE subscription for the session user. The emitter times out after at most 3600000
     * ms, which is one hour. It is stored in sseCache under "<userId>_<roleType>" and returned so
     * that Spring keeps the response open. The role goes through the same "admin" to 1 mapping, so
     * an admin's key ends in "_1".
     */
    @GetMapping(path = "subscribe")
    public SseEmitter push(HttpServletRequest request) throws IOException {
        HttpSession session = request.getSession();
        String userId = session.getAttribute("userId").toString();
        String role = session.getAttribute("role").toString();
        if (role.equals("admin")){
            role = "1";
        }
        Integer roleType = Integer.valueOf(role);
        SseEmitter sseEmitter = new SseEmitter(3600000L);

        // A later subscribe for the same user and role overwrites this map entry; the timeout
        // callback removes the entry under the same key.
        sseCache.put(userId + "_"+roleType, sseEmitter);
        sseEmitter.onTimeout(() -> {
            System.out.println(userId + "sse超时");
            sseCache.remove(userId + "_"+roleType);
        });
        return sseEmitter;
    }

}
