CREATE TABLE `{0}`.persistence (
  key_name VARCHAR(255) NOT NULL,
  data LONGBLOB,
  PRIMARY KEY (key_name)
)
