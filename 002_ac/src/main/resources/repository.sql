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

-- Schema transformation repository (STR): schemas, their objects and schemes, the transformations
-- between schemas, access methods, protocols, object properties, and the models with their constructs
CREATE TABLE schema (
	sid SERIAL PRIMARY KEY,
	name VARCHAR NOT NULL UNIQUE,
	"extSchema" INTEGER NOT NULL,
	"extDB" INTEGER NOT NULL,
	"dataSource" INTEGER NOT NULL,
	subnet_sid INTEGER NOT NULL
);

CREATE TABLE object (
	obid SERIAL PRIMARY KEY,
	sid INTEGER NOT NULL,
	cid INTEGER NOT NULL,
	value VARCHAR
);

CREATE TABLE scheme (
	obid INTEGER NOT NULL,
	"schemePos" INTEGER NOT NULL,
	"SOBID" INTEGER NOT NULL,
	PRIMARY KEY (obid, "schemePos")
);

CREATE TABLE schemaobject_property (
	sid INTEGER NOT NULL,
	obid INTEGER NOT NULL,
	pid INTEGER NOT NULL,
	int_value INTEGER,
	text_value VARCHAR,
	PRIMARY KEY (sid, obid, pid)
);

CREATE TABLE transformation (
	from_sid INTEGER NOT NULL,
	to_sid INTEGER NOT NULL,
	action VARCHAR NOT NULL,
	from_obid INTEGER NOT NULL,
	to_obid INTEGER NOT NULL,
	function VARCHAR,
	constraints VARCHAR,
	PRIMARY KEY (from_sid, to_sid)
);

CREATE TABLE access_method (
	amid SERIAL PRIMARY KEY,
	sid INTEGER NOT NULL,
	url VARCHAR,
	pid INTEGER NOT NULL,
	db_driver VARCHAR,
	username VARCHAR,
	password VARCHAR,
	class_name VARCHAR,
	mode INTEGER NOT NULL
);

CREATE TABLE protocol (
	pid SERIAL PRIMARY KEY,
	name VARCHAR NOT NULL UNIQUE
);

CREATE TABLE model (
	mid SERIAL PRIMARY KEY,
	name VARCHAR NOT NULL UNIQUE
);

CREATE TABLE construct (
	cid SERIAL PRIMARY KEY,
	mid INTEGER NOT NULL,
	name VARCHAR NOT NULL,
	construct_class INTEGER NOT NULL,
	key INTEGER NOT NULL,
	UNIQUE (mid, name)
);

CREATE TABLE construct_scheme (
	cid INTEGER NOT NULL,
	pos INTEGER NOT NULL,
	scheme_type INTEGER NOT NULL,
	lower INTEGER NOT NULL,
	upper INTEGER NOT NULL,
	arg_cid INTEGER NOT NULL,
	key INTEGER NOT NULL,
	PRIMARY KEY (cid, pos)
);
