/*
 * Creates, lists and edits projects through the /adminUser endpoints as the admin, with two role 7
 * users, pt-mgr and pt-mgr2, as managers. Project names starting with pt- mark the rows these
 * tests own and delete before each run.
 */
package com.ss;

import static org.hamcrest.Matchers.contains;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Map;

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
class ProjectTest {
  @Autowired
  MockMvc mvc;
  @Autowired
  JdbcTemplate jdbc;
  MockHttpSession admin = new MockHttpSession();
  String mgr;

  @BeforeEach
  void setUp() {
    jdbc.update("DELETE FROM t_project WHERE project_name LIKE 'pt-%'");
    jdbc.update("DELETE FROM t_user WHERE user_name IN ('pt-mgr', 'pt-mgr2')");
    jdbc.update("INSERT INTO t_user (user_name, user_pwd, role_id, father_user_id, status) VALUES ('pt-mgr', 'x', 7, 0, 0), ('pt-mgr2', 'x', 7, 0, 0)");
    // Ids are read as String because they are sent back as request parameters.
    mgr = jdbc.queryForObject("SELECT id FROM t_user WHERE user_name = 'pt-mgr'", String.class);
    admin.setAttribute("userId", jdbc.queryForObject("SELECT id FROM t_user WHERE user_name = 'admin' AND role_id = 1", Integer.class));
    admin.setAttribute("role", "admin");
  }

  /**
   * Posts name, value pairs to the given /adminUser endpoint and requires the reply body to equal
   * answer.
   */
  void send(String url, String answer, String... kv) throws Exception {
    var req = post("/adminUser/" + url).session(admin);
    for (int i = 0; i < kv.length; i += 2) req.param(kv[i], kv[i + 1]);
    mvc.perform(req).andExpect(content().string(answer));
  }

  void add(String name, String item, String user, String answer) throws Exception {
    // projectType is always 1 here; only name, item and manager vary.
    send("addProject", answer, "projectName", name, "projectType", "1", "commodityId", item, "projectUserId", user);
  }

  @Test
  void addedProjectsAreListedWithTheirManager() throws Exception {
    add("pt-A", "pt-1", mgr, "ok");
    add("pt-B", "pt-2", mgr, "ok");
    // count covers every project in the table, not just pt- rows, while the filter picks the two
    // pt- rows and checks both show the manager's name.
    mvc.perform(get("/adminUser/projectListData").session(admin).param("page", "1").param("limit", "1000"))
        .andExpect(jsonPath("$.count").value(jdbc.queryForObject("SELECT COUNT(*) FROM t_project", Integer.class)))
        .andExpect(jsonPath("$.data[?(@.projectName =~ /pt-.*/)].projectUserName", contains("pt-mgr", "pt-mgr")));
    // With limit 1, page 2 still returns one row, since the two projects added above exist.
    mvc.perform(get("/adminUser/projectListData").session(admin).param("page", "2").param("limit", "1"))
        .andExpect(jsonPath("$.data.length()").value(1));
  }

  @Test
  void duplicateItemEmptyNameOrManagerAreRefused() throws Exception {
    add("pt-A", "pt-1", mgr, "ok");
    // A commodityId already used by a project is refused, as are an empty name and an empty
    // manager.
    add("pt-C", "pt-1", mgr, "error");
    add("", "pt-3", mgr, "error");
    add("pt-D", "pt-4", "", "error");
    // Only pt-A was stored, so the refused calls wrote nothing.
    assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM t_project WHERE project_name LIKE 'pt-%'", Integer.class));
  }

  @Test
  void managerNameAndItemCanBeChanged() throws Exception {
    add("pt-A", "pt-1", mgr, "ok");
    String id = jdbc.queryForObject("SELECT id FROM t_project WHERE project_name = 'pt-A'", String.class);
    String mgr2 = jdbc.queryForObject("SELECT id FROM t_user WHERE user_name = 'pt-mgr2'", String.class);
    // Each field has its own endpoint: manager, name and commodityId change one at a time.
    send("projectMod", "ok", "projectId", id, "projectUserId", mgr2);
    send("projectModName", "ok", "projectId", id, "projectName", "pt-B");
    send("projectModCommodityId", "ok", "projectId", id, "commodityId", "pt-9");
    // queryForMap returns each column's own type, so project_user_id is compared as an Integer.
    assertEquals(Map.of("project_name", "pt-B", "commodity_id", "pt-9", "project_user_id", Integer.valueOf(mgr2)),
        jdbc.queryForMap("SELECT project_name, commodity_id, project_user_id FROM t_project WHERE id = ?", id));
    // Each admin form page, desktop and mobile, must render with status 200.
    for (String page : new String[] {"/adminUser/projectManager", "/adminUser/projectForm", "/adminUser/projectModNameForm",
        "/adminUser/projectModIDForm", "/mobile/adminUser/projectManager", "/mobile/adminUser/projectModForm?projectId=" + id})
      mvc.perform(get(page).session(admin)).andExpect(status().isOk());
  }
}
