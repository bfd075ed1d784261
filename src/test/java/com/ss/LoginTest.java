/*
 * Posts to /loginUser and checks the reply code and the role and userId left in the session, for
 * the admin account and for a name shared by two roles.
 */
package com.ss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class LoginTest {
  @Autowired
  MockMvc mvc;
  @Autowired
  JdbcTemplate jdbc;

  MockHttpSession login(String name, String pwd, String roleId, int code) throws Exception {
    MockHttpSession session = new MockHttpSession();
    mvc.perform(post("/loginUser").session(session).param("username", name).param("password", pwd)
            .param("roleId", roleId == null ? "" : roleId))
        .andExpect(jsonPath("$.code").value(code));
    return session;
  }

  @Test
  void adminLogsInWithRightPasswordOnly() throws Exception {
    MockHttpSession session = login("admin", "admin123", null, 0);
    // The admin account stores the String "admin" as role, while other accounts store the Integer
    // role id.
    assertEquals("admin", session.getAttribute("role"));
    assertEquals(jdbc.queryForObject("SELECT id FROM t_user WHERE user_name = 'admin' AND role_id = 1", Integer.class),
        session.getAttribute("userId"));
    login("admin", "wrong", null, 1);
    // An unknown name gets the same code 1 as a wrong password.
    login("nobody-here", "admin123", null, 1);
  }

  @Test
  void sharedNameAsksForRoleThenLogsIntoThatAccount() throws Exception {
    jdbc.update("DELETE FROM t_user WHERE user_name = 'login-dup'");
    String pwd = "E10ADC3949BA59ABBE56E057F20F883E"; // 123456
    jdbc.update("INSERT INTO t_user (user_name, user_pwd, role_id, father_user_id, status) VALUES ('login-dup', ?, 4, 0, 0), ('login-dup', ?, 5, 0, 0)", pwd, pwd);
    // Two rows share the name and password, so without a roleId the reply is code 2.
    login("login-dup", "123456", null, 2);
    // Naming role 5 picks that row: role 5 and its id go into the session.
    MockHttpSession session = login("login-dup", "123456", "5", 0);
    assertEquals(5, session.getAttribute("role"));
    assertEquals(jdbc.queryForObject("SELECT id FROM t_user WHERE user_name = 'login-dup' AND role_id = 5", Integer.class),
        session.getAttribute("userId"));
  }
}
