/*
 * Seeds four t_order rows and checks what each role sees in the order list, the console and the
 * pushed figures. The admin sees every order, role 4 only rows with its tech_user_id, role 7 only
 * rows in projects it manages; each check compares counts and totals with sums of the seeded
 * payments.
 */
package com.ss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;

import com.alibaba.fastjson.JSONObject;
import com.ss.component.SseTask;
import com.ss.controller.MainConttroller;
import java.math.BigDecimal;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest
@AutoConfigureMockMvc
class OrderRoleTest {
  static final int TECH = 990004, PM = 990007;
  @Autowired
  MockMvc mvc;
  @Autowired
  JdbcTemplate jdbc;
  @Autowired
  SseTask sseTask;
  /**
   * Id of the project created in orders(), owned by PM.
   */
  int projectId;

  @BeforeEach
  void orders() {
    jdbc.update("DELETE FROM t_order");
    jdbc.update("DELETE FROM t_project WHERE project_name = 'order-role-test'");
    jdbc.update("INSERT INTO t_project (project_name, project_user_id) VALUES ('order-role-test', ?)", PM);
    projectId = jdbc.queryForObject("SELECT id FROM t_project WHERE project_name = 'order-role-test'", Integer.class);
    // Seed rows: ot-1 100 and ot-4 200 are status 4 in the project, ot-2 50 is status 5 refunded
    // 40, ot-3 30 is status 0; ot-1 to ot-3 belong to TECH, ot-4 to another user.
    String sql = "INSERT INTO t_order (tid, num_iid, created, payment, status, refund_status, refund_payment, tech_user_id, project_id) VALUES (?,?,?,?,?,?,?,?,?)";
    jdbc.update(sql, "ot-1", "n1", "2024-03-01 10:00:00", 100, 4, null, null, TECH, projectId);
    jdbc.update(sql, "ot-2", "n1", "2024-03-02 10:00:00", 50, 5, "SUCCESS", 40, TECH, null);
    jdbc.update(sql, "ot-3", "n2", "2024-03-03 10:00:00", 30, 0, null, null, TECH, null);
    jdbc.update(sql, "ot-4", "n1", "2024-03-04 23:00:00", 200, 4, null, null, 990099, projectId);
  }

  static MockHttpSession as(Object role, int userId) {
    MockHttpSession s = new MockHttpSession();
    s.setAttribute("role", role);
    s.setAttribute("userId", userId);
    return s;
  }

  ResultActions list(String path, MockHttpSession s, String... params) throws Exception {
    var req = get(path).session(s).param("page", "1").param("limit", "10");
    for (int i = 0; i < params.length; i += 2) req.param(params[i], params[i + 1]);
    return mvc.perform(req);
  }

  @Test
  void adminSeesAllOrdersNewestFirstWithTotals() throws Exception {
    // Newest first, so ot-4 leads; zje = 100 + 50 + 30 + 200 = 380, while zdlW and zjeW count only
    // the status 0 order ot-3.
    list("/ptUser/jdSelectListData", as("admin", 1))
        .andExpect(jsonPath("$.count").value(4))
        .andExpect(jsonPath("$.data[0].tid").value("ot-4"))
        .andExpect(jsonPath("$.data[2].statusStr").value("交易关闭"))
        .andExpect(jsonPath("$.data[2].refundStatus").value("退款成功"))
        .andExpect(jsonPath("$.data[2].refundPayment").value(40.0))
        .andExpect(jsonPath("$.data[1].statusStr").value("等待买家付款"))
        .andExpect(jsonPath("$.msg.zdl").value(4)).andExpect(jsonPath("$.msg.zdlW").value(1))
        .andExpect(jsonPath("$.msg.zje").value(380.0)).andExpect(jsonPath("$.msg.zjeW").value(30.0))
        .andExpect(jsonPath("$.msg.tkje").value(40.0)).andExpect(jsonPath("$.msg.tksl").value(1));
  }

  @Test
  void technicianSeesOnlyOwnOrders() throws Exception {
    // TECH owns ot-1 to ot-3: count 3, zje = 100 + 50 + 30 = 180.
    list("/ptUser/jdSelectListData", as(4, TECH))
        .andExpect(jsonPath("$.count").value(3))
        .andExpect(jsonPath("$.data[0].tid").value("ot-3"))
        .andExpect(jsonPath("$.msg.zdlW").value(1))
        .andExpect(jsonPath("$.msg.zje").value(180.0)).andExpect(jsonPath("$.msg.zjeW").value(30.0))
        .andExpect(jsonPath("$.msg.tkje").value(50.0)).andExpect(jsonPath("$.msg.tksl").value(1));
  }

  @Test
  void projectManagerSeesOwnProjectsOnlyAndFiltersApply() throws Exception {
    // The select page offers the manager's project as an option.
    mvc.perform(get("/ptUser/jdSelect").session(as(7, PM)))
        .andExpect(content().string(containsString("<option value=\"" + projectId + "\">order-role-test</option>")));
    // PM's project holds ot-1 and ot-4: 100 + 200 = 300, whichever technician they belong to.
    list("/ptUser/jdSelectListData", as(7, PM), "projectId", "ALL")
        .andExpect(jsonPath("$.count").value(2)).andExpect(jsonPath("$.msg.zje").value(300.0));
    // A role 7 user managing no project gets nothing, not everything.
    list("/ptUser/jdSelectListData", as(7, PM + 1))
        .andExpect(jsonPath("$.count").value(0)).andExpect(jsonPath("$.msg.zje").value(0));
    // Item n1 within 03-02 to 03-04 keeps ot-2 and ot-4, the latter at 23:00 on the last day: 50 +
    // 200 = 250.
    list("/ptUser/jdSelectListData", as("admin", 1), "commodityId", "n1", "created", "2024-03-02 - 2024-03-04")
        .andExpect(jsonPath("$.count").value(2)).andExpect(jsonPath("$.msg.zje").value(250.0));
    // The mobile list takes the range as created and created1; TECH's ot-2 and ot-3 give 50 + 30 =
    // 80.
    list("/mobile/ptUser/jdSelectListData", as(4, TECH), "created", "2024-03-02", "created1", "2024-03-04")
        .andExpect(jsonPath("$.count").value(2)).andExpect(jsonPath("$.msg.zje").value(80.0));
  }

  @Test
  void consoleShowsTheRolesFigures() throws Exception {
    // jdSl and jdJe are the order count and payment sum with two decimals; jdSlT 1 and jdJeT 40.00
    // match the single refund of 40 on ot-2.
    mvc.perform(get("/ptUser/console").session(as("admin", 1)))
        .andExpect(request().attribute("jdSl", 4)).andExpect(request().attribute("jdJe", new BigDecimal("380.00")))
        .andExpect(request().attribute("jdSlT", 1)).andExpect(request().attribute("jdJeT", new BigDecimal("40.00")));
    mvc.perform(get("/mobile/ptUser/console").session(as(4, TECH)))
        .andExpect(request().attribute("jdSl", 3)).andExpect(request().attribute("jdJe", new BigDecimal("180.00")));
  }

  @Test
  void pushSendsTheSubscribersFigures() throws Exception {
    // subscribe opens a server-sent event stream for TECH; push() then writes the figures into
    // that response.
    MvcResult r = mvc.perform(get("/mobile/ptUser/subscribe").session(as(4, TECH))).andReturn();
    sseTask.push();
    String body = r.getResponse().getContentAsString();
    // The event data starts at the first brace, after the SSE field prefix.
    JSONObject d = JSONObject.parseObject(body.substring(body.indexOf('{')));
    assertEquals(3, d.getIntValue("jdSl"));
    assertEquals("180.00", d.getString("jdJe"));
    assertEquals(1, d.getIntValue("jdSlT"));
    assertEquals("40.00", d.getString("jdJeT"));
    // After pushing, the subscriber's entry, keyed as userId_role, is no longer in sseCache.
    assertFalse(MainConttroller.sseCache.containsKey(TECH + "_4"));
  }
}
