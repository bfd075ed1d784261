/*
 * Checks that an unassigned t_order row or t_alipay entry appears in its Yc list, can be given a
 * project, customer and technician, and then leaves that list. The staff chain built before each
 * test lets the assignment fill in the staff above the chosen users from father_user_id.
 */
package com.ss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class YcAssignTest {
  @Autowired
  MockMvc mvc;
  @Autowired
  JdbcTemplate jdbc;
  MockHttpSession admin = new MockHttpSession();
  int mgr, lead, tech, ser, cust, project;

  /**
   * Returns the id by name alone; the yc7- names are unique after staffChain's delete.
   */
  int user(String name, int role, int father) {
    jdbc.update("INSERT INTO t_user (user_name, user_pwd, role_id, father_user_id, status) VALUES (?, 'x', ?, ?, 0)", name, role, father);
    return jdbc.queryForObject("SELECT id FROM t_user WHERE user_name = ?", Integer.class, name);
  }

  @BeforeEach
  void staffChain() {
    admin.setAttribute("userId", 1);
    admin.setAttribute("role", "admin");
    jdbc.update("DELETE FROM t_user WHERE user_name LIKE 'yc7-%'");
    jdbc.update("DELETE FROM t_project WHERE project_name = 'yc7-p'");
    jdbc.update("DELETE FROM t_order WHERE tid = 'yc7-t1'");
    jdbc.update("DELETE FROM t_alipay WHERE account_log_id = 'yc7-a1'");
    // Two chains through father_user_id: mgr (role 6) over lead (5) over tech (4), and ser (3)
    // over cust (2).
    mgr = user("yc7-mgr", 6, 0);
    lead = user("yc7-lead", 5, mgr);
    tech = user("yc7-tech", 4, lead);
    ser = user("yc7-ser", 3, 0);
    cust = user("yc7-cust", 2, ser);
    // The project has no manager; only its id and name are used.
    jdbc.update("INSERT INTO t_project (project_name) VALUES ('yc7-p')");
    project = jdbc.queryForObject("SELECT id FROM t_project WHERE project_name = 'yc7-p'", Integer.class);
  }

  // listed (all filters given), assigned, then gone from the list with project and staff chain set
  void listAssignLeave(String base, String list, String tid, String mod, String key, String table, String keyCol) throws Exception {
    // created is a single day and username c7-b is a substring of the buyer nick yc7-buyer, so
    // every filter has to match.
    String q = base + list + "?page=1&limit=10&projectId=ALL&created=2031-01-02&username=c7-b&tid=" + tid;
    mvc.perform(get(q).session(admin)).andExpect(jsonPath("$.count").value(1));
    // Changing only the name filter to "other" drops the row, so that filter is applied.
    mvc.perform(get(q.replace("c7-b", "other")).session(admin)).andExpect(jsonPath("$.count").value(0));
    // Values are id@@name, with the father's id appended for customer and technician; mgr is never
    // sent, and the key goes as tid or accountLogId by table.
    mvc.perform(post(base + mod).session(admin).param(keyCol.equals("tid") ? "tid" : "accountLogId", key)
            .param("projectId", project + "@@yc7-p").param("customerUserId", cust + "@@yc7-cust@@" + ser)
            .param("techUserId", tech + "@@yc7-tech@@" + lead))
        .andExpect(content().string("ok"));
    mvc.perform(get(q).session(admin)).andExpect(jsonPath("$.count").value(0));
    // The row holds all six id and name pairs, mgr included though not sent, so it comes from
    // lead's father_user_id.
    assertEquals(String.join(",", "" + project, "yc7-p", "" + cust, "yc7-cust", "" + ser, "yc7-ser",
            "" + tech, "yc7-tech", "" + lead, "yc7-lead", "" + mgr, "yc7-mgr"),
        jdbc.queryForObject("SELECT CONCAT_WS(',', project_id, project_name, customer_user_id, customer_user_name,"
            + " customer_ser_user_id, customer_ser_user_name, tech_user_id, tech_user_name, tech_head_user_id,"
            + " tech_head_user_name, tech_manager_user_id, tech_manager_user_name) FROM " + table
            + " WHERE " + keyCol + " = ?", String.class, key));
  }

  @Test
  void unassignedOrderIsAssigned() throws Exception {
    jdbc.update("INSERT INTO t_order (tid, buyer_nick, created, status, payment) VALUES ('yc7-t1', 'yc7-buyer', '2031-01-02 10:00:00', 1, 9.90)");
    // status 1 is shown as its text label in statusStr.
    mvc.perform(get("/ptUser/orderYcSelectListData?page=1&limit=10&tid=yc7-t1").session(admin))
        .andExpect(jsonPath("$.data[0].statusStr").value("未发货"));
    listAssignLeave("/ptUser/", "orderYcSelectListData", "yc7-t1", "modTbYcOrder", "yc7-t1", "t_order", "tid");
  }

  @Test
  void unassignedBillEntryIsAssignedOnMobile() throws Exception {
    jdbc.update("INSERT INTO t_alipay (account_log_id, alipay_order_no, tid, buyer_nick, trans_dt, trans_amount, project_id)"
        + " VALUES ('yc7-a1', 'yc7-no', 'yc7-t2', 'yc7-buyer', '2031-01-02 11:00:00', 5.00, ?)", project);
    // The mobile form shows the entry's alipay_order_no and offers the technician in the same
    // id@@name@@father form that is posted back.
    mvc.perform(get("/mobile/ptUser/ycZfbform?accountLogId=yc7-a1").session(admin))
        .andExpect(content().string(Matchers.containsString("yc7-no")))
        .andExpect(content().string(Matchers.containsString(tech + "@@yc7-tech@@" + lead)));
    // The entry already has a project yet is listed as unassigned; it is found by its tid yc7-t2
    // but assigned by accountLogId yc7-a1.
    listAssignLeave("/mobile/ptUser/", "alipayYcSelectListData", "yc7-t2", "modYcOrder", "yc7-a1", "t_alipay", "account_log_id");
  }
}
