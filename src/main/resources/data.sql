INSERT INTO t_user (user_name, user_pwd, role_id, father_user_id, status)
SELECT 'admin', '0192023A7BBD73250516F069DF18B500', 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM t_user WHERE role_id = 1);
