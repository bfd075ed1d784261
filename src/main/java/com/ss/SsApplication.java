/*
 * Boots the Spring application, registers the MyBatis mapper interfaces found in com.ss.mapper,
 * and turns on cache annotations, declarative transactions and scheduled tasks such as the
 * periodic push in SseTask.
 */
package com.ss;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@SpringBootApplication
@MapperScan("com.ss.mapper")
@EnableCaching
@EnableTransactionManagement
@EnableScheduling
public class SsApplication {
  public static void main(String[] args) {
    SpringApplication.run(SsApplication.class, args);
  }
}
