CREATE TABLE IF NOT EXISTS tb_user_config_info (
  seq BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  user_id VARCHAR(64),
  session_id VARCHAR(128),
  table_type VARCHAR(64),
  column_hidden VARCHAR(2000),
  column_order VARCHAR(2000),
  column_width VARCHAR(2000),
  resize_mode VARCHAR(16),
  tab_width VARCHAR(32),
  sort VARCHAR(255),
  ctime DATETIME,
  mtime DATETIME
) DEFAULT CHARSET=utf8mb4;
