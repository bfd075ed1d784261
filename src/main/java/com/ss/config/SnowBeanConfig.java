/*
 * Registers one SnowFlake instance, built with arguments 0 and 0, as a Spring bean for injection.
 */
package com.ss.config;

import com.ss.util.SnowFlake;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SnowBeanConfig {
  @Bean
  public SnowFlake getIdWorker() {
    return new SnowFlake(0, 0);
  }
}
