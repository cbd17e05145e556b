INSERT INTO `{0}`.configuration VALUES (2, '{1}', '0', 'WS_APPLICATIONS_UPD_SEQ_ID', null)
