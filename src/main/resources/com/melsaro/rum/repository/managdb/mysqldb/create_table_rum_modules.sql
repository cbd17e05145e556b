CREATE TABLE `{0}`.rum_modules (
  moduleID INT NOT NULL,
  moduleName VARCHAR(255) NOT NULL,
  serviceControl INT NOT NULL,
  mandatory INT NOT NULL,
  sequence INT NOT NULL,
  PRIMARY KEY (moduleID)
)
