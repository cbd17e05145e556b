CREATE TABLE `{0}`.response_snapshot{1} (
  GUID VARCHAR(64) NOT NULL,
  componentSeq INT NOT NULL,
  snapshot LONGBLOB,
  KEY (GUID, componentSeq)
)
