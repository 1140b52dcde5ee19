-- Databases, tables and user of the dal2 tests: two hosts (databases) with two tables each.
CREATE DATABASE IF NOT EXISTS dal2_host1;
CREATE DATABASE IF NOT EXISTS dal2_host2;
CREATE TABLE IF NOT EXISTS dal2_host1.dal2_user_0 (id BIGINT NOT NULL PRIMARY KEY, name VARCHAR(64)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS dal2_host1.dal2_user_1 (id BIGINT NOT NULL PRIMARY KEY, name VARCHAR(64)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS dal2_host2.dal2_user_0 (id BIGINT NOT NULL PRIMARY KEY, name VARCHAR(64)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS dal2_host2.dal2_user_1 (id BIGINT NOT NULL PRIMARY KEY, name VARCHAR(64)) ENGINE=InnoDB;
-- the host configuration refuses an empty password
CREATE USER IF NOT EXISTS 'kernel'@'127.0.0.1' IDENTIFIED BY 'kernel';
CREATE USER IF NOT EXISTS 'kernel'@'localhost' IDENTIFIED BY 'kernel';
GRANT ALL PRIVILEGES ON dal2_host1.* TO 'kernel'@'127.0.0.1', 'kernel'@'localhost';
GRANT ALL PRIVILEGES ON dal2_host2.* TO 'kernel'@'127.0.0.1', 'kernel'@'localhost';
