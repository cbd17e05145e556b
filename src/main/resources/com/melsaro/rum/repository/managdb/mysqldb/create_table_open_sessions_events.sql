CREATE TABLE `{0}`.open_sessions_events (
  GUID VARCHAR(64) NOT NULL,
  eventID INT NOT NULL,
  sessionStartTime BIGINT NOT NULL,
  timeStamp BIGINT NOT NULL,
  KEY (GUID)
)
