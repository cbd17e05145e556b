CREATE TABLE `{0}`.rum_host_modules (
  hostID INT NOT NULL,
  moduleID INT NOT NULL,
  status INT NOT NULL DEFAULT -1,
  PRIMARY KEY (hostID, moduleID)
)
