/*
 * JSON reply of a numeric code and a message: 0 for success, 1 for failure, 2 for a name shared by
 * several roles.
 */
package com.ss.modle;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class Result {

    private Integer code;

    private String msg;

    public static Result success(String msg) {
        return new Result(0, msg);
    }

    public static Result failed(String msg) {
        return new Result(1, msg);
    }

    // 同名多角色：前端需要先选择角色
    public static Result selectRole(String msg) {
        return new Result(2, msg);
    }
}
