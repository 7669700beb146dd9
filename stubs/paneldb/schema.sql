-- Stand-in for the panel database's schema (panel wizard and account tables): the tables and
-- columns that MibeLixDB and FluorishDB name and the program's queries use.

CREATE TABLE vendor (vendorid INT PRIMARY KEY, name VARCHAR(100) NOT NULL);

CREATE TABLE products_new (
  id INT AUTO_INCREMENT PRIMARY KEY, catalognumber VARCHAR(50) NOT NULL, vendorid INT NOT NULL,
  target VARCHAR(100) NOT NULL, fluorochrome VARCHAR(50) NOT NULL, clone VARCHAR(50), isotype VARCHAR(50),
  amount VARCHAR(20), price VARCHAR(20), weblink VARCHAR(255));

CREATE TABLE products_species (product_id INT NOT NULL, species VARCHAR(100) NOT NULL);

CREATE TABLE cytometer (
  model VARCHAR(100) NOT NULL, manufacturer VARCHAR(100) NOT NULL, cyto_order INT DEFAULT 0,
  cytometerML TEXT, fixed TINYINT DEFAULT 0, link VARCHAR(255));

CREATE TABLE targets_new (name VARCHAR(100) PRIMARY KEY);

CREATE TABLE target_species (species_name VARCHAR(100) NOT NULL, target_name VARCHAR(100) NOT NULL);

CREATE TABLE targets_alternate_name (target_name VARCHAR(100) NOT NULL, alternate_target_name VARCHAR(100) NOT NULL);

CREATE TABLE species (species_name VARCHAR(100) PRIMARY KEY);

CREATE TABLE chromes (
  Name VARCHAR(50) PRIMARY KEY, Excitation INT, Emission INT, Category VARCHAR(20),
  20Efficiency VARCHAR(20), 60Efficiency VARCHAR(20), 80Efficiency VARCHAR(20));

CREATE TABLE reference (type VARCHAR(20) NOT NULL, val VARCHAR(50));

CREATE TABLE institutions (institutionid INT PRIMARY KEY, LongName VARCHAR(200));

CREATE TABLE users (
  userid INT PRIMARY KEY, institutionid INT, firstname VARCHAR(50), lastname VARCHAR(50),
  email VARCHAR(100) NOT NULL UNIQUE, password CHAR(32) NOT NULL, status VARCHAR(20));

CREATE TABLE labs (labid INT PRIMARY KEY, userid INT NOT NULL);

CREATE TABLE lab_user_link (labid INT NOT NULL, userid INT NOT NULL);

CREATE TABLE cores (coreid INT PRIMARY KEY, corename VARCHAR(100), userid INT);

CREATE TABLE core_user_link (coreid INT NOT NULL, userid INT NOT NULL, status INT DEFAULT 0);

CREATE TABLE user_cart (
  catalog_number VARCHAR(50) NOT NULL, userid VARCHAR(20) NOT NULL, vendorid VARCHAR(20), quantity INT);

CREATE TABLE user_panels (
  panelid INT AUTO_INCREMENT PRIMARY KEY, panelXML MEDIUMTEXT, userid VARCHAR(20), name VARCHAR(200),
  description TEXT, cytometer VARCHAR(100), species VARCHAR(100), DATE VARCHAR(50), investigator VARCHAR(100),
  sharingpref VARCHAR(5), hash CHAR(32), timestamp BIGINT);

CREATE TABLE user_cytometers (
  cytometerid INT AUTO_INCREMENT PRIMARY KEY, coreid INT, cytometerConfigXML MEDIUMTEXT, manufacturer VARCHAR(100),
  model VARCHAR(100), cytometerName VARCHAR(100), timestamp BIGINT, hash CHAR(32));

CREATE TABLE custom_reagents (
  labid INT NOT NULL, catalognumber VARCHAR(50), vendorid VARCHAR(50), target VARCHAR(100), fluorochrome VARCHAR(50),
  clone VARCHAR(50), amount VARCHAR(20), isotype VARCHAR(50), species VARCHAR(100));
