/*
 * Every five seconds, sends order statistics over server-sent events to each client held in
 * MainConttroller.sseCache. Each cache key is split into a user id and a role type. The role picks
 * which TOrderMapper queries run, scoped to that user, the user's projects, the user's seller nick
 * or, for roles 1 and 9, all orders. The results go out as one JSON object, and then the emitter
 * is removed from the cache and completed. So each registered emitter gets a single message, and a
 * client must register again to receive the next one.
 */
package com.ss.component;

import com.alibaba.fastjson.JSONObject;
import com.ss.controller.MainConttroller;
import com.ss.mapper.TAlipayMapper;
import com.ss.mapper.TOrderMapper;
import com.ss.mapper.TProjectMapper;
import com.ss.mapper.TUserMapper;
import com.ss.modle.TProject;
import com.ss.modle.TUser;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

@Component
public class SseTask {
  @Autowired
  TAlipayMapper tAlipayMapper;
  @Autowired
  TOrderMapper tOrderMapper;
  @Autowired
  TProjectMapper tProjectMapper;
  @Autowired
  TUserMapper tUserMapper;

  /**
   * fixedRate = 5000 spaces runs five seconds apart, measured from the start of each run rather
   * than its end.
   */
  @Async
  @Scheduled(fixedRate = 5000)
  public void push() throws IOException {
    for (Map.Entry<String, SseEmitter> entry : MainConttroller.sseCache.entrySet()) {
      SseEmitter sseEmitter = entry.getValue();
      JSONObject jsonObject = new JSONObject();
      // cache key format: userId_roleType
      Integer roleType = Integer.valueOf(entry.getKey().split("_")[1]);
      // Key "12_4" gives userId 12 and roleType 4, which selects the technician queries. A key
      // without an underscore has already thrown ArrayIndexOutOfBoundsException on the line above,
      // and a non-numeric part throws NumberFormatException.
      Integer userId = Integer.valueOf(entry.getKey().split("_")[0]);

      // A role type with no case, such as 0 or 10, leaves the JSON object empty, and that empty
      // object is still sent below.
      switch (roleType) {
        case 2:
          //助理
          jsonObject.put("jdSl", tOrderMapper.selectJdSlByCustomerUserId(userId));
          jsonObject.put("jdJe", tOrderMapper.selectJdJeByCustomerUserId(userId).toString());
          jsonObject.put("jdSlT", tOrderMapper.selectJdTSlByCustomerUserId(userId));
          jsonObject.put("jdJeT", tOrderMapper.selectJdTJeByCustomerUserId(userId).toString());
          break;
        case 3:
          //客服组长
          jsonObject.put("jdSl", tOrderMapper.selectJdSlByCustomerSerUserId(userId));
          jsonObject.put("jdJe", tOrderMapper.selectJdJeByCustomerSerUserId(userId).toString());
          jsonObject.put("jdSlT", tOrderMapper.selectJdTSlByCustomerSerUserId(userId));
          jsonObject.put("jdJeT", tOrderMapper.selectJdTJeByCustomerSerUserId(userId).toString());
          break;
        case 4:
          //技术组员
          jsonObject.put("jdSl", tOrderMapper.selectJdSlByTechUserId(userId));
          jsonObject.put("jdJe", tOrderMapper.selectJdJeByTechUserId(userId).toString());
          jsonObject.put("jdSlT", tOrderMapper.selectJdTSlByTechUserId(userId));
          jsonObject.put("jdJeT", tOrderMapper.selectJdTJeByTechUserId(userId).toString());
          break;
        case 5:
          //技术组长
          jsonObject.put("jdSl", tOrderMapper.selectJdSlByTechHeadUserId(userId));
          jsonObject.put("jdJe", tOrderMapper.selectJdJeByTechHeadUserId(userId).toString());
          jsonObject.put("jdSlT", tOrderMapper.selectJdTSlByTechHeadUserId(userId));
          jsonObject.put("jdJeT", tOrderMapper.selectJdTJeByTechHeadUserId(userId).toString());
          break;
        case 6:
          //技术经理
          jsonObject.put("jdSl", tOrderMapper.selectJdSlByTechManagerUserId(userId));
          jsonObject.put("jdJe", tOrderMapper.selectJdJeByTechManagerUserId(userId).toString());
          jsonObject.put("jdSlT", tOrderMapper.selectJdTSlByTechManagerUserId(userId));
          jsonObject.put("jdJeT", tOrderMapper.selectJdTJeByTechManagerUserId(userId).toString());
          break;
        case 7:
          //关联项目人
          List<TProject> tProjectList = tProjectMapper.selectProjectByUserId(userId);
          // The whole project list found for this user goes to each query, so the figures cover
          // the orders of every project linked to the user.
          jsonObject.put("jdSl", tOrderMapper.selectJdSlByProjectId(tProjectList));
          jsonObject.put("jdJe", tOrderMapper.selectJdJeByProjectId(tProjectList).toString());
          jsonObject.put("jdSlT", tOrderMapper.selectJdTSlByProjectId(tProjectList));
          jsonObject.put("jdJeT", tOrderMapper.selectJdTJeByProjectId(tProjectList).toString());
          break;
        case 8:
          //关联店铺
          TUser tUser = tUserMapper.selectUserById(userId);
          // For this role the figures are scoped by the seller nick stored on the user row, not by
          // the user id.
          jsonObject.put("jdSl", tOrderMapper.selectJdSlBySellerNick(tUser.getSellerNick()));
          jsonObject.put("jdJe", tOrderMapper.selectJdJeBySellerNick(tUser.getSellerNick()).toString());
          jsonObject.put("jdSlT", tOrderMapper.selectJdTSlBySellerNick(tUser.getSellerNick()));
          jsonObject.put("jdJeT", tOrderMapper.selectJdTJeBySellerNick(tUser.getSellerNick()).toString());
          break;
        case 1:
        case 9:
          //管理员
          jsonObject.put("jdSl", tOrderMapper.selectJdSl());
          jsonObject.put("jdJe", tOrderMapper.selectJdJe().toString());
          jsonObject.put("jdSlT", tOrderMapper.selectJdTSl());
          jsonObject.put("jdJeT", tOrderMapper.selectJdTJe().toString());
          // Only roles 1 and 9 also receive ycNum, counted with all four filters left null.
          jsonObject.put("ycNum", tOrderMapper.selectCountYc(null, null, null, null));
          break;
      }

      if (sseEmitter != null) {
        try {
          sseEmitter.send(jsonObject);
        } catch (Exception e) {
          e.printStackTrace();
        }
        // remove(key, value) drops the entry only while the key still maps to this emitter, so an
        // emitter registered again under the same key during the push stays cached. Removal and
        // complete() run even when send failed, because the catch above only prints the error.
        MainConttroller.sseCache.remove(entry.getKey(), sseEmitter);
        sseEmitter.complete();
      }
    }
  }

}
