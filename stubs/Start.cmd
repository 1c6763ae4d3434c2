#!/bin/sh
# Stand-in für den Kassen-Client (Coiffeur): hält nur fest, dass er gestartet wurde.
echo "Client gestartet $(date '+%Y-%m-%d %H:%M:%S')" >> client.log
exit 0
