-- Sample PZ (goods-received notes) database for stubs/pz.json, run by H2 at each connection.
DROP TABLE IF EXISTS pz;
CREATE TABLE pz (id INT PRIMARY KEY, pz_number VARCHAR(20), supplier VARCHAR(60), pz_date DATE, amount DECIMAL(10,2), process_id VARCHAR(20));
INSERT INTO pz VALUES
(1, 'PZ/2026/001', 'Hurtownia Nowak', '2026-01-12', 1250.00, NULL),
(2, 'PZ/2026/002', 'Stalmet', '2026-02-03', 980.50, NULL),
(3, 'PZ/2026/003', 'Hurtownia Nowak', '2026-02-20', 310.00, NULL),
(4, 'PZ/2026/004', 'Drewpol', '2026-03-08', 4500.00, NULL),
(5, 'PZ/2026/005', 'Stalmet', '2026-03-15', 75.20, NULL),
(6, 'PZ/2026/006', 'Drewpol', '2026-01-30', 2200.00, 'P1'),
(7, 'PZ/2026/007', 'Stalmet', '2026-02-11', 640.00, 'P1'),
(8, 'PZ/2026/008', 'Hurtownia Nowak', '2026-03-01', 150.00, 'P2');
