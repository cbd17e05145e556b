CREATE TABLE `{0}`.configuration (
  componentID INT NOT NULL,
  componentHost VARCHAR(255) NOT NULL,
  configuration LONGTEXT,
  configurationName VARCHAR(255) NOT NULL,
  lastUpdate TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  PRIMARY KEY (componentID, componentHost, configurationName)
)
