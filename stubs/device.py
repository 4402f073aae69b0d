#!/usr/bin/env python3
"""Stand-in for the counter device, not the device itself.

It serves Modbus RTU on a pseudo-terminal, as the real device (machine id 9) does on its USB
serial line, so that the program can be tried and tested here without the hardware.

    python3 stubs/device.py [LINK] [REG=VALUE ...]

LINK (default /dev/ttyUSB0, which needs root) is made a link to the pseudo-terminal; jssc lists
/dev/ttyUSB<n> links among the serial ports. REG=VALUE sets a holding register at start. It
serves until killed, then removes the link.
"""
import os
import select
import signal
import sys
import time
import tty


def crc16(data):
    """Modbus CRC-16 (0xA001), low byte first."""
    crc = 0xFFFF
    for b in data:
        crc ^= b
        for _ in range(8):
            crc = (crc >> 1) ^ 0xA001 if crc & 1 else crc >> 1
    return bytes([crc & 0xFF, crc >> 8])


class Device:
    """128 holding registers and the Modbus address the device answers at."""

    def __init__(self, settings):
        self.regs = [0] * 128
        self.regs[0] = 9                      # machine id
        self.regs[1] = 1 * 256 + 123          # hardware 1, firmware 123
        self.regs[93] = 1 * 256               # address 1, no parity, one stop bit
        self.regs[94] = 3                     # 9600 baud
        self.regs[123:126] = [4321, 765, 98]  # serial number
        for reg, value in settings.items():
            self.regs[reg] = value
        self.addr = self.regs[93] >> 8
        self.reset_armed = False

    def write(self, reg, value):
        self.regs[reg] = value
        if reg == 10:
            # the outputs follow the manual command
            self.regs[4] = value
        if reg == 120 and value == 0xC1A0 and self.reset_armed:
            # reset: from now on the address written in register 93
            self.addr = self.regs[93] >> 8
        self.reset_armed = reg == 120 and value == 0xC1C0

    def answer(self, frame):
        """The reply to one whole request frame, or None when it is not answered."""
        if crc16(frame[:-2]) != frame[-2:] or frame[0] != self.addr:
            return None
        fn = frame[1]
        start = frame[2] * 256 + frame[3]
        count = frame[4] * 256 + frame[5]
        if start + (1 if fn == 6 else count) > len(self.regs):
            # exception 2, illegal data address: it has no such registers
            body = bytes([frame[0], fn | 0x80, 2])
        elif fn == 3:
            body = bytes([frame[0], 3, count * 2])
            for value in self.regs[start:start + count]:
                body += bytes([value >> 8 & 0xFF, value & 0xFF])
        elif fn == 6:
            self.write(start, count)
            return frame
        else:
            for i in range(count):
                self.write(start + i, frame[7 + 2 * i] * 256 + frame[8 + 2 * i])
            body = frame[:6]
        return body + crc16(body)


def frame_length(buf):
    """Length of the request frame at the start of buf, 0 if not known yet, -1 if unknown."""
    if len(buf) < 2:
        return 0
    if buf[1] in (3, 6):
        return 8
    if buf[1] == 16:
        return 9 + buf[6] if len(buf) > 6 else 0
    return -1


def serve(master, device):
    buf = b""
    while True:
        ready, _, _ = select.select([master], [], [], 0.1)
        if not ready:
            # a pause ends a partial frame
            buf = b""
            continue
        buf += os.read(master, 1024)
        while True:
            n = frame_length(buf)
            if n < 0:
                buf = b""
            if n <= 0 or len(buf) < n:
                break
            reply = device.answer(buf[:n])
            buf = buf[n:]
            if reply:
                os.write(master, reply)


def main(args):
    link = "/dev/ttyUSB0"
    if args and "=" not in args[0]:
        link = args.pop(0)
    settings = {}
    for arg in args:
        reg, value = arg.split("=")
        settings[int(reg, 0)] = int(value, 0)
    device = Device(settings)

    master, slave = os.openpty()
    tty.setraw(slave)
    if os.path.islink(link):
        os.remove(link)
    os.symlink(os.ttyname(slave), link)
    signal.signal(signal.SIGTERM, lambda *a: sys.exit(0))
    print("device stand-in on %s, linked as %s" % (os.ttyname(slave), link), flush=True)
    try:
        # the slave stays open here too, so the line lives while the program closes its port
        serve(master, device)
    except KeyboardInterrupt:
        pass
    finally:
        os.remove(link)


if __name__ == "__main__":
    main(sys.argv[1:])
