/*
 * Enters daily amounts for a project through addLrhs and reads them back per day and per month
 * from lrhsSelectListData.
 */
package com.ss;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class LrhsTest {
  @Autowired
  MockMvc mvc;
  @Autowired
  JdbcTemplate jdbc;

  /**
   * Sends projectId and costDay plus name, value pairs of amounts, and compares the reply body
   * with answer.
   */
  void add(String pid, String day, String answer, String... amounts) throws Exception {
    var req = post("/ptUser/addLrhs").param("projectId", pid).param("costDay", day);
    for (int i = 0; i < amounts.length; i += 2) {
      req.param(amounts[i], amounts[i + 1]);
    }
    mvc.perform(req).andExpect(content().string(answer));
  }

  @Test
  void daysEnteredOnceAndListedByDayAndMonthWithProfit() throws Exception {
    // t_alipay_cost is emptied so the two days entered here are the only rows listed.
    jdbc.update("DELETE FROM t_alipay_cost");
    jdbc.update("DELETE FROM t_project WHERE project_name = 'lrhs-test'");
    jdbc.update("INSERT INTO t_project (project_name) VALUES ('lrhs-test')");
    String pid = jdbc.queryForObject("SELECT id FROM t_project WHERE project_name = 'lrhs-test'", String.class);
    add(pid, "2024-03-01", "ok", "sr", "1000", "zc", "-100", "tk", "-50", "ztcCost", "10", "jsxhCost", "20",
        "xmptCost", "30", "xmrygzCost", "40", "xmrysbCost", "50", "xmqtCost", "60", "xmzrfcCost", "70");
    add(pid, "2024-03-02", "ok", "sr", "500", "ztcCost", "100");
    // A day already entered for the project is refused with "001"; the listing still shows 570,
    // not 571, so nothing changed.
    add(pid, "2024-03-01", "001", "sr", "1");

    // Newest day first; lr is sr + zc + tk minus the seven costs: 03-01 gives 1000 - 100 - 50 -
    // 280 = 570, 03-02 gives 500 - 100 = 400.
    mvc.perform(get("/ptUser/lrhsSelectListData").param("page", "1").param("limit", "10").param("selectType", "1")
            .param("costDay", "2024-03-01 - 2024-03-31"))
        .andExpect(jsonPath("$.count").value(2))
        .andExpect(jsonPath("$.data[0].costDay").value("2024-03-02")).andExpect(jsonPath("$.data[0].lr").value(400.0))
        .andExpect(jsonPath("$.data[1].projectName").value("lrhs-test")).andExpect(jsonPath("$.data[1].lr").value(570.0));
    // The month listing folds both days into one 2024-03 row: ztcCost 10 + 100 = 110, lr 570 + 400
    // = 970.
    mvc.perform(get("/ptUser/lrhsSelectListData").param("page", "1").param("limit", "10").param("selectType", "2")
            .param("costMonth", "2024-03"))
        .andExpect(jsonPath("$.count").value(1)).andExpect(jsonPath("$.data[0].costDay").value("2024-03"))
        .andExpect(jsonPath("$.data[0].ztcCost").value(110.0)).andExpect(jsonPath("$.data[0].lr").value(970.0));
  }
}
