CREATE TABLE `{0}`.rum_system (
  keyName VARCHAR(255) NOT NULL,
  value VARCHAR(255),
  PRIMARY KEY (keyName)
)
