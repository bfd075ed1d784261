/*
 * Before each handler runs, checks that the session's role is listed in the method's Access
 * annotation, and redirects to /login otherwise.
 */
package com.ss.config;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

public class AccessInterceptor implements HandlerInterceptor {
  @Override
  public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
    // Handlers that are not controller methods, and methods without Access, pass unchecked.
    Access access = handler instanceof HandlerMethod ? ((HandlerMethod) handler).getMethodAnnotation(Access.class) : null;
    if (access == null) {
      return true;
    }
    HttpSession session = request.getSession(false);
    Object role = session == null ? null : session.getAttribute("role");
    // String.valueOf turns a missing session or role into "null" and an Integer role 2 into "2",
    // so roles are compared as text.
    if (Arrays.asList(access.authorities()).contains(String.valueOf(role))) {
      return true;
    }
    response.sendRedirect("/login");
    return false;
  }
}
