-- The repository: every table that the repository classes read and write.
-- Columns are INTEGER or VARCHAR only; ids are SERIAL.
-- createdb -h localhost -U postgres repository
-- psql -h localhost -U postgres -d repository -f repository.sql

-- Template transformation syntax repository (TTSR)
CREATE TABLE statements (
	st_id SERIAL PRIMARY KEY,
	name VARCHAR NOT NULL UNIQUE
);

CREATE TABLE statement_definition (
	st_id INTEGER NOT NULL,
	arg_pos INTEGER NOT NULL CHECK (arg_pos > 0),
	table_name VARCHAR,
	field_name VARCHAR,
	description VARCHAR,
	PRIMARY KEY (st_id, arg_pos)
);
