-- MariaDB setup, run as the system's root over the socket (.ci/run does it).
-- AdapterGeneratorUtil logs in as root over TCP with the password of its parameter block;
-- the socket login stays for the system's root.
ALTER USER root@localhost IDENTIFIED VIA unix_socket OR mysql_native_password USING PASSWORD('<DB_PASSWORD>');
-- with skip_name_resolve on, a TCP login from localhost is root@127.0.0.1
CREATE USER IF NOT EXISTS root@'127.0.0.1';
ALTER USER root@'127.0.0.1' IDENTIFIED BY '<DB_PASSWORD>';
GRANT ALL PRIVILEGES ON *.* TO root@'127.0.0.1' WITH GRANT OPTION;
CREATE DATABASE IF NOT EXISTS magazzini;
CREATE TABLE IF NOT EXISTS magazzini.magazzino (id INT AUTO_INCREMENT PRIMARY KEY, nome VARCHAR(50), citta VARCHAR(50));
CREATE TABLE IF NOT EXISTS magazzini.articolo (codice VARCHAR(20) PRIMARY KEY, descrizione VARCHAR(200), prezzo DECIMAL(10,2), magazzino_id INT);
-- The v2 layer, its tests and the web application use a database and a user of their own.
CREATE DATABASE IF NOT EXISTS fenvaza;
CREATE USER IF NOT EXISTS fenvaza@localhost IDENTIFIED BY 'fenvaza';
CREATE USER IF NOT EXISTS fenvaza@'127.0.0.1' IDENTIFIED BY 'fenvaza';
GRANT ALL ON fenvaza.* TO fenvaza@localhost;
GRANT ALL ON fenvaza.* TO fenvaza@'127.0.0.1';
-- A login whose password holds characters reserved in a URL (PersistenceV2Test).
CREATE USER IF NOT EXISTS fenvaza_url@'127.0.0.1' IDENTIFIED BY '50%&fenvaza';
GRANT ALL ON fenvaza.* TO fenvaza_url@'127.0.0.1';
