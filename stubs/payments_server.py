#!/usr/bin/env python3
"""Stand-in for the merchant payments server: `python3 stubs/payments_server.py [port]` (8085 unless given)
answers GET /api/merchant/payments?merchantId=X with {"payments": [...]}, merchant X's payments in
payments.json beside it (an empty list for a merchant it does not hold)."""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'payments.json')


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path != '/api/merchant/payments':
            return self.send_error(404)
        merchant = parse_qs(url.query).get('merchantId', [''])[0]
        with open(DATA) as f:
            payments = json.load(f).get(merchant, [])
        body = json.dumps({'payments': payments}).encode()
        self.send_response(200)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


port = int(sys.argv[1]) if len(sys.argv) > 1 else 8085
ThreadingHTTPServer(('127.0.0.1', port), Handler).serve_forever()
