#!/usr/bin/perl
# inline-macros.pl RES_DIR...  : aapt v1 knows no <macro> (aapt2, Material >= 1.7-ish): replace every
# @macro/NAME by its value in the given res dirs and delete the <macro> definitions.
use strict; use warnings; use File::Find;
my (%m, @files);
find(sub { push @files, $File::Find::name if /\.xml$/ }, @ARGV);
for my $f (@files) {
  next unless $f =~ m{/values[^/]*/[^/]+\.xml$};
  open my $h, '<', $f or die; local $/; my $s = <$h>; close $h;
  while ($s =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}sg) { my ($n,$v)=($1,$2); $v =~ s/^\s+|\s+$//g; $m{$n}=$v; }
}
exit 0 unless %m;
for (1..10) { my $c=0; for my $k (keys %m) { $c += ($m{$k} =~ s{\@macro/([\w.]+)}{exists $m{$1} ? $m{$1} : "\@macro/$1"}ge) } last unless $c; }
for my $f (@files) {
  open my $h, '<', $f or die; local $/; my $s = <$h>; close $h;
  next unless $s =~ /macro/;
  my $o = $s;
  $s =~ s{[ \t]*<macro\s+name="[^"]+"\s*>.*?</macro>[ \t]*\n?}{}sg;
  $s =~ s{\@macro/([\w.]+)}{exists $m{$1} ? $m{$1} : die "unknown macro $1 in $f\n"}ge;
  if ($s ne $o) { open my $w, '>', $f or die; print $w $s; close $w; }
}
printf "inline-macros: %d macros inlined\n", scalar keys %m;
