-- Seed data for the panel database stand-in: a small data set on which every job runs on more
-- than one item. The reference table's expiry row is left out on purpose.

INSERT INTO vendor VALUES (1, 'BD Biosciences'), (2, 'BioLegend'), (3, 'eBioscience'), (4, 'Miltenyi Biotec');

INSERT INTO cytometer (model, manufacturer, cyto_order, fixed, link, cytometerML) VALUES
('FACSCanto II', 'BD Biosciences', 1, 1, 'http://www.bd.example/facscanto',
 '<FlowCytometer><GeneralInfo manufacturer="BD Biosciences" model="FACSCanto II"/><LightSource wavelength="405" type="Violet Laser"><Detector wavelength="450" bandwidth="50"/><Detector wavelength="510" bandwidth="50"/></LightSource><LightSource wavelength="488" type="Blue Laser"><Detector wavelength="530" bandwidth="30"/><Detector wavelength="585" bandwidth="42"/><Detector wavelength="670" bandwidth="LP"/><Detector wavelength="780" bandwidth="60"/></LightSource><LightSource wavelength="633" type="Red Laser"><Detector wavelength="660" bandwidth="20"/><Detector wavelength="780" bandwidth="60"/></LightSource></FlowCytometer>'),
('LSRFortessa', 'BD Biosciences', 2, 0, 'http://www.bd.example/fortessa',
 '<FlowCytometer><GeneralInfo manufacturer="BD Biosciences" model="LSRFortessa"/><LightSource wavelength="405" type="Violet Laser"><Detector wavelength="450" bandwidth="50"/><Detector wavelength="525" bandwidth="50"/><Detector wavelength="610" bandwidth="20"/></LightSource><LightSource wavelength="488" type="Blue Laser"><Detector wavelength="530" bandwidth="30"/><Detector wavelength="695" bandwidth="40"/></LightSource><LightSource wavelength="561" type="Yellow-Green Laser"><Detector wavelength="582" bandwidth="15"/><Detector wavelength="610" bandwidth="20"/><Detector wavelength="780" bandwidth="60"/></LightSource><LightSource wavelength="640" type="Red Laser"><Detector wavelength="670" bandwidth="30"/><Detector wavelength="730" bandwidth="45"/><Detector wavelength="780" bandwidth="60"/></LightSource></FlowCytometer>'),
('CytoFLEX', 'Beckman Coulter', 1, 0, 'http://www.beckman.example/cytoflex',
 '<FlowCytometer><GeneralInfo manufacturer="Beckman Coulter" model="CytoFLEX"/><LightSource wavelength="405" type="Violet Laser"><Detector wavelength="450" bandwidth="45"/><Detector wavelength="525" bandwidth="40"/></LightSource><LightSource wavelength="488" type="Blue Laser"><Detector wavelength="525" bandwidth="40"/><Detector wavelength="585" bandwidth="42"/><Detector wavelength="690" bandwidth="50"/><Detector wavelength="780" bandwidth="60"/></LightSource><LightSource wavelength="638" type="Red Laser"><Detector wavelength="660" bandwidth="10"/><Detector wavelength="780" bandwidth="60"/></LightSource></FlowCytometer>'),
('Gallios', 'Beckman Coulter', 2, 0, '',
 '<FlowCytometer><GeneralInfo manufacturer="Beckman Coulter" model="Gallios"/><LightSource wavelength="488" type="Blue Laser"><Detector wavelength="525" bandwidth="40"/><Detector wavelength="575" bandwidth="30"/><Detector wavelength="755" bandwidth="LP"/></LightSource><LightSource wavelength="638" type="Red Laser"><Detector wavelength="660" bandwidth="20"/></LightSource></FlowCytometer>'),
('FACSCalibur 4-color upgrade', 'Cytek', 1, 0, 'http://www.cytek.example/upgrades',
 '<FlowCytometer><GeneralInfo manufacturer="Cytek" model="FACSCalibur 4-color upgrade"/><LightSource wavelength="488" type="Blue Laser"><Detector wavelength="530" bandwidth="30"/><Detector wavelength="585" bandwidth="42"/><Detector wavelength="670" bandwidth="LP"/></LightSource><LightSource wavelength="640" type="Red Laser"><Detector wavelength="661" bandwidth="16"/></LightSource></FlowCytometer>'),
('MACSQuant Analyzer 10', 'Miltenyi', 1, 0, 'http://www.miltenyi.example/macsquant',
 '<FlowCytometer><GeneralInfo manufacturer="Miltenyi" model="MACSQuant Analyzer 10"/><LightSource wavelength="405" type="Violet Laser"><Detector wavelength="450" bandwidth="50"/><Detector wavelength="525" bandwidth="50"/></LightSource><LightSource wavelength="488" type="Blue Laser"><Detector wavelength="525" bandwidth="50"/><Detector wavelength="585" bandwidth="40"/><Detector wavelength="750" bandwidth="LP"/></LightSource><LightSource wavelength="635" type="Red Laser"><Detector wavelength="655" bandwidth="30"/></LightSource></FlowCytometer>');

-- peaks in nm; the efficiencies are the laser wavelengths that excite the chrome at 20, 60 and 80 percent
INSERT INTO chromes (Name, Excitation, Emission, Category, 20Efficiency, 60Efficiency, 80Efficiency) VALUES
('BV421', 405, 421, 'fluor', '350-430', '380-420', '390-415'),
('Pacific Blue', 401, 452, 'fluor', '360-420', '380-415', '390-410'),
('BV510', 405, 510, 'fluor', '350-450', '380-430', '395-420'),
('BV605', 405, 603, 'fluor', '350-450', '380-430', '395-420'),
('FITC', 494, 519, 'fluor', '440-510', '470-505', '480-500'),
('Alexa Fluor 488', 495, 519, 'fluor', '440-515', '470-505', '480-500'),
('PE', 496, 578, 'fluor', '470-580', '480-570', '485-565'),
('PE-Texas Red', 496, 615, 'fluor', '470-580', '480-570', '485-565'),
('PE-Cy5', 496, 667, 'fluor', '470-580', '480-570', '485-565'),
('PE-Cy7', 496, 785, 'fluor', '470-580', '480-570', '485-565'),
('PerCP', 482, 678, 'fluor', '440-510', '470-500', '475-495'),
('PerCP-Cy5.5', 482, 695, 'fluor', '440-510', '470-500', '475-495'),
('APC', 650, 660, 'fluor', '590-660', '620-655', '630-650'),
('Alexa Fluor 647', 650, 665, 'fluor', '590-665', '620-660', '630-655'),
('APC-Cy7', 650, 785, 'fluor', '590-660', '620-655', '630-650'),
('DAPI', 358, 461, 'dye', '330-410', '345-380', '350-370'),
('Propidium Iodide', 535, 617, 'dye', '460-570', '490-550', '510-545'),
('7-AAD', 546, 647, 'dye', '470-580', '500-560', '520-555'),
('BIOTIN', 0, 0, 'unconjugated', '', '', ''),
('PURE', 0, 0, 'unconjugated', '', '', '');

INSERT INTO species VALUES ('Human'), ('Mouse'), ('Rat'), ('Escherichia coli');

INSERT INTO targets_new VALUES ('CD3'), ('CD3ε'), ('CD4'), ('CD8'), ('CD8α'), ('CD14'), ('CD19'), ('CD45'), ('O157'), ('Protein A');

INSERT INTO target_species (species_name, target_name) VALUES
('Human', 'CD3'), ('Human', 'CD4'), ('Human', 'CD8'), ('Human', 'CD14'), ('Human', 'CD19'), ('Human', 'CD45'),
('Mouse', 'CD3ε'), ('Mouse', 'CD4'), ('Mouse', 'CD8α'), ('Mouse', 'CD19'), ('Mouse', 'CD45'),
('Rat', 'CD4'), ('Rat', 'CD45'), ('Escherichia coli', 'O157'),
-- the Bacteria-Virus button asks for its own name; its products stay filed under each organism
('Bacteria-Virus', 'O157'), ('Bacteria-Virus', 'Protein A'),
-- so does the Non Human Primate button; its products are filed under each primate
('Non Human Primate', 'CD3'), ('Non Human Primate', 'CD8');

INSERT INTO targets_alternate_name (target_name, alternate_target_name) VALUES
('CD3ε', 'CD3'), ('CD8α', 'CD8'), ('CD45', 'PTPRC');

INSERT INTO products_new (id, catalognumber, vendorid, target, fluorochrome, clone, isotype, amount, price, weblink) VALUES
(1, '300406', 2, 'CD3', 'FITC', 'UCHT1', 'Mouse IgG1', '100 tests', '125', 'http://www.biolegend.example/300406'),
(2, '300408', 2, 'CD3', 'PE', 'UCHT1', 'Mouse IgG1', '100 tests', '150', 'http://www.biolegend.example/300408'),
(3, '555332', 1, 'CD3', 'FITC', 'UCHT1', 'Mouse IgG1', '100 tests', '140', 'http://www.bd.example/555332'),
(4, '300402', 2, 'CD3', 'PURE', 'UCHT1', 'Mouse IgG1', '500 ug', '200', 'http://www.biolegend.example/300402'),
(5, '317416', 2, 'CD4', 'APC', 'OKT4', 'Mouse IgG2b', '100 tests', '160', 'http://www.biolegend.example/317416'),
(6, '300504', 2, 'CD4', 'BIOTIN', 'RPA-T4', 'Mouse IgG1', '100 ug', '95', 'http://www.biolegend.example/300504'),
(7, '557852', 1, 'CD4', 'PE-Cy7', 'SK3', 'Mouse IgG1', '100 tests', '210', 'http://www.bd.example/557852'),
(8, '344604', 2, 'CD8', 'FITC', 'SK1', 'Mouse IgG1', '100 tests', '120', 'http://www.biolegend.example/344604'),
(9, '557834', 1, 'CD8', 'APC-Cy7', 'SK1', 'Mouse IgG1', '50 tests', '230', 'http://www.bd.example/557834'),
(10, '12-0199-42', 3, 'CD19', 'PE', 'HIB19', 'Mouse IgG1', '100 tests', '135', 'http://www.ebioscience.example/12-0199-42'),
(11, '302234', 2, 'CD19', 'BV421', 'HIB19', 'Mouse IgG1', '100 tests', '175', 'http://www.biolegend.example/302234'),
(12, '347464', 1, 'CD45', 'PerCP', '2D1', 'Mouse IgG1', '50 tests', '180', 'http://www.bd.example/347464'),
(13, '301828', 2, 'CD14', 'Pacific Blue', 'M5E2', 'Mouse IgG2a', '100 tests', '145', 'http://www.biolegend.example/301828'),
(14, '130-110-520', 4, 'CD14', 'APC', 'TÜK4', 'Mouse IgG2a', '100 tests', '190', 'http://www.miltenyi.example/130-110-520'),
(15, '100306', 2, 'CD3ε', 'FITC', '145-2C11', 'Armenian Hamster IgG', '50 ug', '110', 'http://www.biolegend.example/100306'),
(16, '100408', 2, 'CD4', 'PE', 'GK1.5', 'Rat IgG2b', '50 ug', '115', 'http://www.biolegend.example/100408'),
(17, '17-0081-82', 3, 'CD8α', 'APC', '53-6.7', 'Rat IgG2a', '100 ug', '150', 'http://www.ebioscience.example/17-0081-82'),
(18, '103108', 2, 'CD45', 'FITC', '30-F11', 'Rat IgG2b', '50 ug', '105', 'http://www.biolegend.example/103108'),
(19, '201505', 2, 'CD4', 'PE', 'W3/25', 'Mouse IgG1', '25 ug', '130', 'http://www.biolegend.example/201505'),
(20, '11-5999-42', 3, 'O157', 'FITC', 'EB157', 'Mouse IgG1', '100 ug', '160', 'http://www.ebioscience.example/11-5999-42'),
(21, '12-9895-82', 3, 'Protein A', 'PE', 'SPA-27', 'Mouse IgG1', '100 ug', '170', 'http://www.ebioscience.example/12-9895-82'),
(22, '557747', 1, 'CD3', 'APC', 'SP34-2', 'Mouse IgG1', '50 tests', '220', 'http://www.bd.example/557747');

INSERT INTO products_species (product_id, species) VALUES
(1, 'Human'), (2, 'Human'), (3, 'Human'), (4, 'Human'), (5, 'Human'), (6, 'Human'), (7, 'Human'), (8, 'Human'),
(9, 'Human'), (10, 'Human'), (11, 'Human'), (12, 'Human'), (13, 'Human'), (14, 'Human'),
(15, 'Mouse'), (16, 'Mouse'), (17, 'Mouse'), (18, 'Mouse'), (19, 'Rat'), (20, 'Escherichia coli'), (21, 'Staphylococcus aureus'), (22, 'Rhesus');

-- the account: password panel123, stored as the MD5 hex the login computes
INSERT INTO institutions VALUES (1, 'Example University');
INSERT INTO users VALUES (1, 1, 'Ada', 'Lovelace', 'ada@example.org', '2e65419344b337c2d05157c6311838de', 'user');
INSERT INTO labs VALUES (1, 1);
INSERT INTO lab_user_link VALUES (1, 1);
INSERT INTO cores VALUES (1, 'Flow Core', 1);
INSERT INTO core_user_link VALUES (1, 1, 1);
INSERT INTO user_cytometers (coreid, manufacturer, model, cytometerName, timestamp, hash, cytometerConfigXML) VALUES
(1, 'BD Biosciences', 'LSRFortessa', 'Fortessa Room 2', 1765500000, '00000000000000000000000000000001',
 '<?xml version="1.0" encoding="UTF-8"?><Panel xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns="http://www.sample-corp.example/schemas/FlowJo/PanelWizard"><FlowCytometer><GeneralInfo manufacturer="BD Biosciences" model="LSRFortessa"/><LightSource wavelength="405" type="Violet Laser"><Detector wavelength="450" bandwidth="50"/></LightSource><LightSource wavelength="488" type="Blue Laser"><Detector wavelength="530" bandwidth="30"/><Detector wavelength="695" bandwidth="40"/></LightSource><LightSource wavelength="640" type="Red Laser"><Detector wavelength="670" bandwidth="30"/></LightSource></FlowCytometer></Panel>');
INSERT INTO user_panels (userid, name, description, cytometer, species, DATE, investigator, sharingpref, hash, timestamp, panelXML) VALUES
('1', 'T cell panel', 'CD3 and CD4 T cells', 'CytoFLEX', 'Human', 'December 1, 2026', 'Ada Lovelace', '0',
 '00000000000000000000000000000002', 1765500000,
 '<Panel xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns="http://www.sample-corp.example/schemas/FlowJo/PanelWizard"><fluorish/><Experiment name="T cell panel" date="December 1, 2026" investigator="Ada Lovelace" lab="Lovelace Lab" description="CD3 and CD4 T cells" cytoName="" add1Label="" add2Label="" add3Label="" add1="" add2="" add3=""/><Proxy/><FlowCytometer><GeneralInfo manufacturer="Beckman Coulter" model="CytoFLEX"/><LightSource wavelength="405" type="Violet Laser"><Detector wavelength="450" bandwidth="45"/><Detector wavelength="525" bandwidth="40"/></LightSource><LightSource wavelength="488" type="Blue Laser"><Detector wavelength="525" bandwidth="40" used="true" dump="false" chrome="FITC" target="CD3"/><Detector wavelength="585" bandwidth="42"/><Detector wavelength="690" bandwidth="50"/><Detector wavelength="780" bandwidth="60"/></LightSource><LightSource wavelength="638" type="Red Laser"><Detector wavelength="660" bandwidth="10" used="true" dump="false" chrome="APC" target="CD4"/><Detector wavelength="780" bandwidth="60"/></LightSource></FlowCytometer><Dyes/><Fluorochromes><Fluorochrome value="FITC"/><Fluorochrome value="APC"/></Fluorochromes><Targets><Target value="CD3" clone=""/><Target value="CD4" clone=""/></Targets><Species value="Human"/><Channels><Channel target="CD3" fluor="FITC" vendor="BioLegend" catalog="300406" amount="100 tests" price="125" clone="UCHT1" alternates="" laser="488" detector="525"/><Channel target="CD4" fluor="APC" vendor="BioLegend" catalog="317416" amount="100 tests" price="160" clone="OKT4" alternates="" laser="638" detector="660"/></Channels></Panel>');
-- the lab's inventory: reagents bought from vendors, kept under the lab's own catalog numbers
INSERT INTO custom_reagents VALUES (1, 'LAB-001', 'BioLegend', 'CD3', 'APC', 'OKT3', '50 tests', 'Mouse IgG2a', 'Human'),
(1, 'LAB-002', 'BD Biosciences', 'CD4', 'PE', 'RPA-T4', '100 tests', 'Mouse IgG1', 'Human');
