/*
 * Checks which t_alipay entries and which zje total each session role gets from
 * alipaySelectListData, on desktop and mobile paths. Each test empties the tables it reads so
 * counts and sums are exact.
 */
package com.ss;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest
@AutoConfigureMockMvc
class AlipayListTest {
  @Autowired
  MockMvc mvc;
  @Autowired
  JdbcTemplate jdbc;

  /**
   * Builds a session with the given role and userId and asks for the first ten entries of every
   * project; created "" applies no date filter.
   */
  ResultActions list(Object role, int userId, String created) throws Exception {
    MockHttpSession session = new MockHttpSession();
    session.setAttribute("role", role);
    session.setAttribute("userId", userId);
    return mvc.perform(get("/ptUser/alipaySelectListData").session(session).param("page", "1").param("limit", "10")
        .param("projectId", "ALL").param("created", created));
  }

  @Test
  void eachRoleSeesItsEntriesAndTheirTotal() throws Exception {
    jdbc.update("DELETE FROM t_alipay");
    String sql = "INSERT INTO t_alipay (account_log_id, trans_dt, trans_amount, tech_user_id, status) VALUES (?, ?, ?, ?, 4)";
    jdbc.update(sql, "zfb-1", "2024-01-01 10:00:00", 10.50, 901);
    jdbc.update(sql, "zfb-2", "2024-01-02 10:00:00", 20.00, 901);
    jdbc.update(sql, "zfb-3", "2024-01-03 10:00:00", 5.25, 902);

    // Admin sees all three entries: zje = 10.50 + 20.00 + 5.25 = 35.75.
    list("admin", 1, "").andExpect(jsonPath("$.count").value(3)).andExpect(jsonPath("$.data.length()").value(3))
        .andExpect(jsonPath("$.msg.zje").value(35.75)).andExpect(jsonPath("$.data[0].statusStr").value("交易完成"));
    // Role 4 with userId 901 gets only its two entries, newest first: zje = 10.50 + 20.00 = 30.5.
    list(4, 901, "").andExpect(jsonPath("$.count").value(2)).andExpect(jsonPath("$.msg.zje").value(30.5))
        .andExpect(jsonPath("$.data[0].accountLogId").value("zfb-2")).andExpect(jsonPath("$.data[1].accountLogId").value("zfb-1"));
    // The range covers whole days: zfb-2 and zfb-3, the latter at 10:00 on the last day, give
    // 20.00 + 5.25 = 25.25.
    list("admin", 1, "2024-01-02 - 2024-01-03").andExpect(jsonPath("$.count").value(2))
        .andExpect(jsonPath("$.msg.zje").value(25.25));
    // a project manager without projects sums nothing
    list(7, -1, "").andExpect(jsonPath("$.msg.zje").value(0));
  }

  @Test
  void projectManagerSeesOnlyEntriesOfOwnProjects() throws Exception {
    jdbc.update("DELETE FROM t_alipay");
    jdbc.update("DELETE FROM t_order");
    jdbc.update("DELETE FROM t_project WHERE id IN (81, 82)");
    // Only project 81 belongs to user 903; project 82 belongs to another manager.
    jdbc.update("INSERT INTO t_project (id, project_name, project_user_id) VALUES (81, 'own', 903), (82, 'other', 904)");
    // zfb-none has no project, so it must not reach the role 7 list either.
    jdbc.update("INSERT INTO t_alipay (account_log_id, trans_dt, trans_amount, project_id) VALUES "
        + "('zfb-own', '2024-01-01 10:00:00', 10, 81), ('zfb-other', '2024-01-02 10:00:00', 99, 82), ('zfb-none', '2024-01-03 10:00:00', 7, NULL)");
    // An order in project 82 gives the jdSelectListData check below a row it could wrongly show.
    jdbc.update("INSERT INTO t_order (tid, created, payment, project_id) VALUES ('tb-other', '2024-01-02 10:00:00', 99, 82)");
    MockHttpSession session = new MockHttpSession();
    // Role 7 with userId 903 acts as the manager of project 81.
    session.setAttribute("role", 7);
    session.setAttribute("userId", 903);
    for (String url : new String[] {"/ptUser/", "/mobile/ptUser/"}) {
      // Without a projectId the manager gets only zfb-own, zje 10, of the three entries.
      mvc.perform(get(url + "alipaySelectListData").session(session).param("page", "1").param("limit", "10"))
          .andExpect(jsonPath("$.count").value(1)).andExpect(jsonPath("$.data[0].accountLogId").value("zfb-own"))
          .andExpect(jsonPath("$.data.length()").value(1)).andExpect(jsonPath("$.msg.zje").value(10));
      // a project of another manager shows nothing
      for (String data : new String[] {"alipaySelectListData", "jdSelectListData"}) {
        mvc.perform(get(url + data).session(session).param("page", "1").param("limit", "10").param("projectId", "82"))
            .andExpect(jsonPath("$.count").value(0)).andExpect(jsonPath("$.msg.zje").value(0));
      }
    }
  }
}
