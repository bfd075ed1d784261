/*
 * Drives the user administration endpoints through MockMvc against the real database, using users
 * whose names start with adm-t- so they can be deleted before each test. Each test sends a session
 * holding the role attribute that AccessInterceptor checks, then asserts the reply text and the
 * stored t_user rows.
 */
package com.ss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.DigestUtils;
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
class AdminUserTest {
  /**
   * Stored passwords are uppercase hex MD5 digests, the form the tests build with
   * DigestUtils.md5Hex(...).toUpperCase().
   */
  static final String PWD = "E10ADC3949BA59ABBE56E057F20F883E"; // 123456
  @Autowired
  MockMvc mvc;
  @Autowired
  JdbcTemplate jdbc;
  /**
   * JUnit makes a new instance per test by default, so clean() gives this fresh session the admin
   * role.
   */
  MockHttpSession admin = new MockHttpSession();

  @BeforeEach
  void clean() {
    jdbc.update("DELETE FROM t_user WHERE user_name LIKE 'adm-t-%'");
    admin.setAttribute("role", "admin");
  }

  int addUser(String name, int role) {
    jdbc.update("INSERT INTO t_user (user_name, user_pwd, role_id, father_user_id, status) VALUES (?, ?, ?, 0, 0)", name, PWD, role);
    // Looks up by name and role together because one name may exist under several roles.
    return jdbc.queryForObject("SELECT id FROM t_user WHERE user_name = ? AND role_id = ?", Integer.class, name, role);
  }

  /**
   * params are name, value pairs; an odd count throws ArrayIndexOutOfBoundsException at params[i +
   * 1].
   */
  String call(String url, MockHttpSession session, String... params) throws Exception {
    var req = post(url).session(session);
    for (int i = 0; i < params.length; i += 2) {
      req.param(params[i], params[i + 1]);
    }
    return mvc.perform(req).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
  }

  @Test
  void adminHandlersLetOnlyAdminSessionsIn() throws Exception {
    MockHttpSession staff = new MockHttpSession();
    staff.setAttribute("role", 2);
    // With no session the role is null, compared as "null", so the request is redirected.
    mvc.perform(get("/adminUser/welcome")).andExpect(redirectedUrl("/login"));
    // An Integer role 2 becomes "2" and is refused on the mobile path as well.
    mvc.perform(get("/mobile/adminUser/welcome").session(staff)).andExpect(redirectedUrl("/login"));
    mvc.perform(get("/adminUser/welcome").session(admin)).andExpect(content().string("hello world"));
  }

  @Test
  void regUserRefusesSameNameAndRoleOnlyAndListShowsLeader() throws Exception {
    int lead = addUser("adm-t-lead", 5);
    String[] reg = {"userName", "adm-t-dup", "userPwd", "pw1", "roleId", "4", "leaderId", String.valueOf(lead), "sellerNick", ""};
    assertEquals("ok", call("/adminUser/regUser", admin, reg));
    assertEquals("error", call("/adminUser/regUser", admin, reg));
    // reg[5] is roleId: the same name under role 2 is accepted; then a blank reg[1], the name, is
    // refused.
    reg[5] = "2";
    assertEquals("ok", call("/adminUser/regUser", admin, reg));
    reg[1] = "";
    assertEquals("error", call("/adminUser/regUser", admin, reg));
    // Exactly two rows carry the hash of pw1, so the refused calls stored nothing.
    assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM t_user WHERE user_name = 'adm-t-dup' AND user_pwd = '"
        + DigestUtils.md5Hex("pw1").toUpperCase() + "'", Integer.class));
    // username "t-du" matches adm-t-dup as a substring, returning both rows, the role 4 row first
    // with its leader's name.
    mvc.perform(get("/adminUser/userListData").session(admin).param("page", "1").param("limit", "10").param("username", "t-du"))
        .andExpect(jsonPath("$.count").value(2))
        .andExpect(jsonPath("$.data[0].roleId").value(4))
        .andExpect(jsonPath("$.data[0].fatherUserName").value("adm-t-lead"));
  }

  /**
   * Posts the login form without a roleId and asserts the reply code; the session keeps what the
   * login stored.
   */
  MockHttpSession login(String name, String pwd, int code) throws Exception {
    MockHttpSession session = new MockHttpSession();
    mvc.perform(post("/loginUser").session(session).param("username", name).param("password", pwd))
        .andExpect(jsonPath("$.code").value(code));
    return session;
  }

  @Test
  void disableEnableResetAndRoleChangeTakeEffectAtLogin() throws Exception {
    String id = String.valueOf(addUser("adm-t-off", 4));
    // Status 0 makes the next login fail with code 1; status 1 lets it succeed.
    assertEquals("ok", call("/adminUser/updataUserStatus", admin, "id", id, "status", "0"));
    login("adm-t-off", "123456", 1);
    assertEquals("ok", call("/adminUser/updataUserStatus", admin, "id", id, "status", "1"));
    login("adm-t-off", "123456", 0);
    assertEquals("ok", call("/adminUser/modUserPassword", admin, "userId", id, "password", "new1"));
    // Only a new login's session shows role 6; leaderId 99 is not stored and father_user_id stays
    // 0.
    assertEquals("ok", call("/adminUser/modUser", admin, "userId", id, "roleId", "6", "leaderId", "99", "sellerNick", "s"));
    assertEquals(6, login("adm-t-off", "new1", 0).getAttribute("role"));
    assertEquals(0, jdbc.queryForObject("SELECT father_user_id FROM t_user WHERE id = " + id, Integer.class));
  }

  @Test
  void setMyPassChecksOldPasswordAndRepeat() throws Exception {
    MockHttpSession me = new MockHttpSession();
    int id = addUser("adm-t-me", 2);
    me.setAttribute("userId", id);
    me.setAttribute("role", 2);
    // The failing calls leave the password unchanged, so the final call can still give 123456 as
    // the old password.
    for (String url : new String[] {"/ptUser/setMyPass", "/mobile/ptUser/setMyPass"}) {
      assertEquals("{\"code\":1,\"msg\":\"密码错误\"}", call(url, me, "oldPassword", "nope", "password", "a1", "repassword", "a1"));
      assertEquals("{\"code\":1,\"msg\":\"密码不一致！\"}", call(url, me, "oldPassword", "123456", "password", "a1", "repassword", "a2"));
    }
    assertEquals("{\"code\":0,\"msg\":\"修改成功\"}", call("/ptUser/setMyPass", me, "oldPassword", "123456", "password", "a1", "repassword", "a1"));
    assertEquals(DigestUtils.md5Hex("a1").toUpperCase(),
        jdbc.queryForObject("SELECT user_pwd FROM t_user WHERE id = " + id, String.class));
  }
}
