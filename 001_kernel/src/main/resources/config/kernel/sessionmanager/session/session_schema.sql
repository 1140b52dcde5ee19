-- Tables of the session store (config/kernel/sessionmanager/session). Times are milliseconds
-- since 1970; a session expires max_inactive_interval seconds after its last access.
CREATE TABLE IF NOT EXISTS tn_session (
  session_id VARCHAR(64) NOT NULL PRIMARY KEY,
  application_name VARCHAR(128),
  creation_time BIGINT NOT NULL,
  last_access_time BIGINT NOT NULL,
  max_inactive_interval INT NOT NULL
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS tn_session_attribute (
  session_id VARCHAR(64) NOT NULL,
  attribute_name VARCHAR(255) NOT NULL,
  content MEDIUMBLOB,
  PRIMARY KEY (session_id, attribute_name)
) ENGINE=InnoDB;
