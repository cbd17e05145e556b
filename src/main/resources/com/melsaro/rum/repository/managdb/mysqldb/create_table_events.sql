CREATE TABLE IF NOT EXISTS `{0}`.events{1} (
  GUID VARCHAR(64) NOT NULL,
  pageSeqId INT,
  timeStamp BIGINT,
  serverIP INT,
  application VARCHAR(255),
  name VARCHAR(255),
  extraData TEXT,
  pageID INT,
  componentSeq INT,
  KEY (GUID)
)
