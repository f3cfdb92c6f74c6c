#!/bin/sh
# Clusters an ARFF file with Weka's EM: ./cluster.sh <arff> <number of clusters>
# Prints one line a cluster, as ClustererEM reads it: name,prior,mean,variance,mean,variance,...
# (one mean and variance a numeric attribute; variance = the printed std. dev. squared).
# Weka comes from $CLASSPATH when it is set, else from target/HamletCore.jar beside this script.
cp="${CLASSPATH:-$(dirname "$0")/target/HamletCore.jar}"
java -cp "$cp" weka.clusterers.EM -t "$1" -N "$2" | awk '
	/^Attribute/ { n = NF - 1; for (i = 1; i <= n; i++) name[i] = $(i + 1); next }
	n && !priors { for (i = 1; i <= n; i++) { p = $i; gsub(/[()]/, "", p); prior[i] = p }; priors = 1; next }
	/^=== / { exit }
	$1 == "mean" { for (i = 1; i <= n; i++) row[i] = row[i] "," $(i + 1) }
	$1 == "std." { for (i = 1; i <= n; i++) row[i] = row[i] "," $(i + 2) * $(i + 2) }
	END { for (i = 1; i <= n; i++) print name[i] "," prior[i] row[i] }'
