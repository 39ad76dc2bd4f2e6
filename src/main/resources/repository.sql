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

-- Template transformation repository (TTR): composite (template) transformations
CREATE TABLE comp_transformation (
	trans_id SERIAL PRIMARY KEY,
	name VARCHAR NOT NULL UNIQUE,
	description VARCHAR
);

-- One row per argument of a composite transformation. is_returned_value: 1 for the returned
-- value, 0 for an input. type: 1 name, 2 object (type_instance = its construct's cid, 0 = any),
-- 3 schema, 4 function, 5 constraints. number_of_elements: 1 = one value, 0 = a list of any
-- length, n > 1 = a list of n. ref_pos > 0: a list as long as the list at that arg_pos.
CREATE TABLE comp_transformation_definition (
	trans_id INTEGER NOT NULL,
	arg_pos INTEGER NOT NULL,
	table_name VARCHAR,
	field_name VARCHAR,
	description VARCHAR,
	is_returned_value INTEGER NOT NULL DEFAULT 0,
	arg_id INTEGER,
	operator_id INTEGER,
	temp_id INTEGER,
	permutation_id INTEGER,
	number_of_elements INTEGER NOT NULL DEFAULT 1,
	type INTEGER,
	type_instance INTEGER NOT NULL DEFAULT 0,
	ref_pos INTEGER NOT NULL DEFAULT 0,
	PRIMARY KEY (trans_id, arg_pos)
);

-- The argument sequences of the recorded statements. A value row has arg_id_ref and arg_pos_ref
-- -1; a reference to another sequence holds its arg_id and position; arg_id_ref -1 with
-- arg_pos_ref p references input argument p of the template (or position p of the same sequence).
CREATE TABLE arguments (
	arg_id SERIAL,
	arg_pos INTEGER NOT NULL,
	arg_id_ref INTEGER NOT NULL,
	arg_pos_ref INTEGER NOT NULL,
	value VARCHAR,
	PRIMARY KEY (arg_id, arg_pos)
);

-- The statements a composite transformation runs, in the order of position, each on the
-- argument sequence arg_id; st_id is the statement's in the TTSR statements table.
CREATE TABLE statement_execution (
	trans_id INTEGER NOT NULL,
	position INTEGER NOT NULL,
	st_id INTEGER NOT NULL,
	arg_id INTEGER NOT NULL,
	PRIMARY KEY (trans_id, position)
);

-- Template execution repository (TER): the runtime arguments of an execution, numbered from 1
-- in the order of the template's input arguments; a list value is the arg_id of a sequence of
-- its own.
CREATE TABLE runtime_argument (
	arg_id SERIAL,
	arg_pos INTEGER NOT NULL,
	value VARCHAR,
	PRIMARY KEY (arg_id, arg_pos)
);

-- The TTSR statements that the template statements record, with the argument positions that
-- IndexListStatement and InsertingStatement write.
INSERT INTO statements(name) VALUES ('new_object'), ('primitive_transformation'), ('index_list');
INSERT INTO statement_definition(st_id, arg_pos, description)
	SELECT st_id, d.arg_pos, d.description FROM statements JOIN (VALUES
		('new_object', 2, 'Object Construct'),
		('new_object', 3, 'Created Object'),
		('new_object', 4, 'Object Value'),
		('new_object', 5, 'Is Temporary'),
		('new_object', 6, 'Scheme'),
		('primitive_transformation', 1, 'Action'),
		('primitive_transformation', 2, 'FromObject'),
		('primitive_transformation', 3, 'ToObject'),
		('primitive_transformation', 4, 'FromSchema'),
		('primitive_transformation', 5, 'ToSchema'),
		('primitive_transformation', 6, 'Function'),
		('primitive_transformation', 7, 'Constraint'),
		('index_list', 1, 'Element indexed'),
		('index_list', 2, 'List'),
		('index_list', 3, 'Index'),
		('index_list', 4, 'Schema')
	) AS d(name, arg_pos, description) USING (name);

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
