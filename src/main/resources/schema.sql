create table bpm_define (
	id varchar(64) primary key,
	def_xml clob
);

create table bpm_task_list (
	id varchar(64) primary key,
	data_id varchar(64),
	proc_def_id varchar(64),
	proc_def_key varchar(64),
	proc_def_name varchar(200),
	inst_id varchar(64),
	inst_subject varchar(500),
	inst_status varchar(32),
	task_id varchar(64),
	task_status varchar(32),
	node_id varchar(64),
	node_name varchar(200),
	locked varchar(1),
	assigner varchar(64),
	assign_type varchar(32)
);

create table bpm_define_action_setting (
	id varchar(64) primary key,
	proc_def_id varchar(64),
	node_id varchar(64),
	setting_type varchar(32),
	action_name varchar(64),
	content clob
);

create table bpm_approve (
	id varchar(64) primary key,
	proc_inst_id varchar(64),
	task_key varchar(64),
	status varchar(32),
	auditor varchar(64),
	create_time timestamp default current_timestamp
);

create table bpm_exec (
	id varchar(64) primary key,
	proc_def_id varchar(64),
	proc_inst_id varchar(64),
	parent_proc_inst_id varchar(64),
	node_id varchar(64),
	node_type varchar(32),
	exer_id varchar(64),
	exec_status smallint,
	create_time timestamp default current_timestamp
);

create table bpm_task_change (
	id varchar(64) primary key,
	proc_inst_id varchar(64),
	node_id varchar(64),
	status varchar(32),
	owner_id varchar(64),
	create_time timestamp default current_timestamp
);
